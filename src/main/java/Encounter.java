import javax.microedition.lcdui.Graphics;

/**
 * Something on a map the hero works at with the action key (a crate to force, a door to break):
 * sub state 3 shows a bar that fills with fire/action presses, taps and a held touch; when full,
 * the encounter's event runs. Row: map, x, y, width, height, event, limit, presses, title.
 */
public final class Encounter
{
    final short map;
    private final short x;
    private final short y;
    private final short width;
    private final short height;
    private final String event;
    private final int limit;
    private final short presses;
    private final String title;
    private static Encounter current;
    /** Four units a press or tap, one a held frame. */
    private static int progress;

    Encounter(String[] row)
    {
        this.map = BoolParser.parseShort(row[0]);
        this.x = BoolParser.parseShort(row[1]);
        this.y = BoolParser.parseShort(row[2]);
        this.width = BoolParser.parseShort(row[3]);
        this.height = BoolParser.parseShort(row[4]);
        this.event = row[5];
        this.limit = Utils.parseInt(row[6]);
        this.presses = BoolParser.parseShort(row[7]);
        this.title = row[8];
    }

    /** Opens the first open encounter of the map that one of the entities stands in. */
    public static boolean isTriggeredBy(Entity[] who)
    {
        Encounter[] list = GameScene.encounters;
        for (int i = 0; list != null && i < list.length; i++)
        {
            Encounter e = list[i];
            // A limit of 0 never closes it; otherwise it closes once finishedEvent reaches the
            // limit.
            if (e.limit != 0 && GameLoop.finishedEvent >= e.limit)
            {
                continue;
            }
            for (int j = 0; j < who.length; j++)
            {
                // Left and top edges count as inside, right and bottom do not.
                if (who[j] != null && who[j].posX >= e.x && who[j].posX < e.x + e.width
                        && who[j].posY >= e.y && who[j].posY < e.y + e.height)
                {
                    // The first matching encounter in list order wins.
                    current = e;
                    progress = 0;
                    AppState.gameScene.subState = 3;
                    return true;
                }
            }
        }
        return false;
    }

    public static void render(Graphics g)
    {
        if (current == null)
        {
            return;
        }
        int w = 300;
        // Room for three text lines plus padding, 10 pixels above the bottom.
        int h = GraphicsUtil.lineHeight * 3 + 24;
        int left = (AppState.instance.width - w) / 2;
        int top = AppState.instance.height - h - 10;
        g.setColor(0x202020);
        g.fillRect(left, top, w, h);
        g.setColor(0xffffff);
        g.drawRect(left, top, w - 1, h - 1);
        g.drawString(current.title, left + w / 2, top + 4, Graphics.TOP | Graphics.HCENTER);
        // With 5 presses the bar needs 20 units: five presses or taps, or 20 held frames.
        int full = current.presses * 4;
        g.drawRect(left + 10, top + GraphicsUtil.lineHeight + 8, w - 21, 11);
        g.setColor(0xe0a020);
        // The fill grows to w - 24 pixels, 276 on the 300 wide box.
        g.fillRect(left + 12, top + GraphicsUtil.lineHeight + 10, (w - 24) * progress / full, 8);
        g.setColor(0xc0c0c0);
        g.drawString("Nh\u1ea5n li\u00ean t\u1ee5c ho\u1eb7c ch\u1ea1m m\u00e0n h\u00ecnh", left + w / 2,
                top + GraphicsUtil.lineHeight * 2 + 12, Graphics.TOP | Graphics.HCENTER);
    }

    public static void onKeyPressed(int key)
    {
        if (current == null)
        {
            return;
        }
        if (key == KeyCodes.rightSoftKey)
        {
            // Giving up hands back no event.
            finish(false);
        }
        else if (key == 8 || key == 51 || key == KeyCodes.CONFIRM)
        {
            add(4);
        }
    }

    public static void pointerPressed(int x, int y)
    {
        // Any tap counts, wherever it lands.
        add(4);
    }

    public static void pointerHeld()
    {
        add(1);
    }

    private static void add(int units)
    {
        if (current != null)
        {
            progress += units;
            // Overshoot does not matter: finish resets the count.
            if (progress >= current.presses * 4)
            {
                finish(true);
            }
        }
    }

    private static void finish(boolean done)
    {
        String event = done ? current.event : null;
        // Cleared before Script.back, so the encounter is closed while it runs.
        current = null;
        progress = 0;
        Script.back(event);
    }
}
