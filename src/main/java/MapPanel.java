/*
 * Draws the area map as a 400 by 240 panel centred on the screen, built from four parallel place
 * arrays. open puts the cursor on the place of the current map. render joins the places in array
 * order, marks the current one and rings the cursor. onKeyPressed moves the cursor round the
 * places in a loop or closes the panel.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Sub state 7: the area map over the world. The places of SceneLoader are joined in order; the
 * current map blinks and the cursor, moved with the direction keys, names a place. Fire, action
 * (key 3) or either soft key closes it.
 */
public final class MapPanel
{
    /**
     * Entry i of placeMaps, placeNames, placeX and placeY all describe the same place, and the
     * coordinates are offsets from the panel's top-left corner.
     */
    static short[] placeMaps;
    static String[] placeNames;
    static short[] placeX;
    static short[] placeY;
    private static int selected;

    static void open()
    {
        // When the current map is not among the places, the negative index becomes 0, the first
        // place.
        selected = Math.max(0, GameData.indexOfShort(placeMaps, EventLoader.mapId));
    }

    public static void render(Graphics g)
    {
        int w = 400;
        int h = 240;
        int left = (AppState.instance.width - w) / 2;
        int top = (AppState.instance.height - h) / 2;
        g.setColor(0x1c2a38);
        g.fillRect(left, top, w, h);
        g.setColor(0xffffff);
        g.drawRect(left, top, w - 1, h - 1);
        g.drawString("B\u1ea3n \u0111\u1ed3", left + w / 2, top + 4, Graphics.TOP | Graphics.HCENTER);
        int n = placeMaps == null ? 0 : placeMaps.length;
        g.setColor(0x8090a0);
        // Starting at 1 joins each place to the one before it, so n places give n - 1 lines and a
        // single place gives none.
        for (int i = 1; i < n; i++)
        {
            g.drawLine(left + placeX[i - 1], top + placeY[i - 1], left + placeX[i], top + placeY[i]);
        }
        for (int i = 0; i < n; i++)
        {
            int x = left + placeX[i];
            int y = top + placeY[i];
            boolean here = placeMaps[i] == EventLoader.mapId;
            // The current place is red for five frames and light for five (frameCount % 10 < 5).
            g.setColor(here && AppState.instance.frameCount % 10 < 5 ? 0xff3030 : 0xe0e0e0);
            g.fillArc(x - 5, y - 5, 10, 10, 0, 360);
            if (i == selected)
            {
                g.setColor(0xffff00);
                g.drawArc(x - 9, y - 9, 18, 18, 0, 360);
            }
        }
        // This check keeps placeNames[selected] from being read when there are no places.
        if (n > 0)
        {
            g.setColor(0xffff00);
            g.drawString(placeNames[selected], left + w / 2, top + h - 4, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public static void onKeyPressed(int key)
    {
        int n = placeMaps == null ? 0 : placeMaps.length;
        if (n > 0 && (key == 1 || key == 2))
        {
            // Adding n first keeps the result from going negative: with n = 4, moving back from 0
            // gives 3.
            selected = (selected + n - 1) % n;
        }
        else if (n > 0 && (key == 6 || key == 5))
        {
            // Moving forward from the last place wraps round to the first.
            selected = (selected + 1) % n;
        }
        else if (key == 8 || key == 51 || key == KeyCodes.CONFIRM
                || key == KeyCodes.BACK)
        {
            Script.back(null);
        }
    }
}
