import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays one scene of SceneLoader over the world, between two black bars. Each step is a row:
 * kind, milliseconds, argument. "text" shows a caption, "image" a picture, "fade" darkens to
 * black and "light" clears it, "wait" lets the world move on, "music" starts a tune. Fire,
 * action or a tap go to the next step; the right soft key skips the scene.
 */
public final class Cutscene
{
    private static final int BAR = 36;
    private static String[][] steps;
    private static int index;
    private static long stepStart;
    private static Image image;
    private static String[] caption;
    private static boolean dark;
    private static int[] shadeRow;

    static boolean start(String id)
    {
        // Overwritten before the check, so an unknown id also leaves no scene active.
        steps = SceneLoader.getScene(id);
        if (steps == null)
        {
            System.out.println("场景不存在：" + id);
            return false;
        }
        index = 0;
        dark = false;
        enter();
        return true;
    }

    private static void enter()
    {
        String[] step = steps[index];
        stepStart = System.currentTimeMillis();
        image = null;
        caption = null;
        if (step[0].equals("text"))
        {
            // Twenty pixels of margin on each side of the caption.
            caption = TextUtil.wrapText(step[2], (short) (AppState.instance.width - 40));
        }
        else if (step[0].equals("image"))
        {
            image = AssetLoader.loadImage(null, step[2], -1, true);
        }
        else if (step[0].equals("music"))
        {
            AppState.playMusic(step[2]);
        }
    }

    private static void next()
    {
        if (steps == null)
        {
            return;
        }
        // Fade and light set the black when their step ends, so it stays over later steps.
        if (steps[index][0].equals("fade"))
        {
            dark = true;
        }
        else if (steps[index][0].equals("light"))
        {
            dark = false;
        }
        if (++index >= steps.length)
        {
            // Cleared before Script.back, so isActive is already false there.
            reset();
            Script.back(null);
            return;
        }
        enter();
    }

    public static boolean isActive()
    {
        return steps != null;
    }

    /** Only a "wait" step lets the world move under the scene. */
    public static boolean allowsWorldUpdate()
    {
        return steps != null && steps[index][0].equals("wait");
    }

    public static void render(Graphics g)
    {
        if (steps == null)
        {
            return;
        }
        int w = AppState.instance.width;
        int h = AppState.instance.height;
        String kind = steps[index][0];
        int ms = Utils.parseInt(steps[index][1]);
        long t = System.currentTimeMillis() - stepStart;
        if (kind.equals("fade") || kind.equals("light"))
        {
            // Ramp over the step: ms 1000 at t 500 gives 127; 0 ms gives full strength at once.
            int a = ms <= 0 || t >= ms ? 255 : (int) (t * 255 / ms);
            shade(g, kind.equals("fade") ? a : 255 - a, w, h);
        }
        else if (dark)
        {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
        }
        if (image != null)
        {
            g.drawImage(image, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0);
        g.fillRect(0, 0, w, BAR);
        g.fillRect(0, h - BAR, w, BAR);
        for (int i = 0; caption != null && i < caption.length; i++)
        {
            // Lines stack upward from the lower bar: two lines of height 20 on a 320 high screen
            // start at 240 and 260.
            AssetLoader.drawOutlinedString(g, caption[i], w / 2,
                    h - BAR - (caption.length - i) * GraphicsUtil.lineHeight - 4, 0xffffff, 0x131a23, Graphics.TOP | Graphics.HCENTER);
        }
        // A step also ends by itself once its time is up, checked only while drawing.
        if (t >= ms)
        {
            next();
        }
    }

    /** Black at the given alpha (0..255) over the whole screen, one row at a time. */
    private static void shade(Graphics g, int alpha, int w, int h)
    {
        if (shadeRow == null || shadeRow.length != w)
        {
            // Reused across frames; rebuilt only when the width changes.
            shadeRow = new int[w];
        }
        for (int i = 0; i < w; i++)
        {
            // Black with only the alpha set: 128 gives 0x80000000.
            shadeRow[i] = alpha << 24;
        }
        for (int y = 0; y < h; y++)
        {
            g.drawRGB(shadeRow, 0, w, 0, y, w, 1, true);
        }
    }

    public static void onKeyPressed(int key)
    {
        if (key == KeyCodes.rightSoftKey)
        {
            if (steps != null)
            {
                // Skips every remaining step, so their music and images never start.
                reset();
                Script.back(null);
            }
        }
        else if (key == 8 || key == 51 || key == KeyCodes.CONFIRM)
        {
            next();
        }
    }

    public static void onTap()
    {
        next();
    }

    public static void reset()
    {
        steps = null;
        image = null;
        caption = null;
        dark = false;
    }
}
