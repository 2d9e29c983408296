import javax.microedition.lcdui.Graphics;

/**
 * Sub state 6: a story text of TextLoader rolls up over black, two pixels a frame, and the
 * screen closes by itself once the last line has left the top.
 */
public final class StoryScreen
{
    private static String[] lines;
    private static int offset;

    static void open(String id)
    {
        String text = TextLoader.get(id);
        lines = text == null ? null : TextUtil.splitText(text, "|", AppState.instance.width - 60);
        // Starting at the screen height puts the first line just below the bottom edge.
        offset = AppState.instance.height;
    }

    public static void render(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, AppState.instance.width, AppState.instance.height);
        // Missing text closes the screen on its first frame. Example: 10 lines of 12 px close once
        // offset drops below -120.
        if (lines == null || offset + lines.length * GraphicsUtil.lineHeight < 0)
        {
            lines = null;
            Script.back(null);
            return;
        }
        g.setColor(0xf0f0d0);
        for (int i = 0; i < lines.length; i++)
        {
            int y = offset + i * GraphicsUtil.lineHeight;
            // Only lines at least partly on screen are drawn.
            if (y > -GraphicsUtil.lineHeight && y < AppState.instance.height)
            {
                g.drawString(lines[i], AppState.instance.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
        }
        offset -= 2;
    }
}
