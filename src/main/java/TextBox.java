import javax.microedition.lcdui.Graphics;

/**
 * A note box: a title line over wrapped text ("|" or the given separator breaks lines, colour
 * runs as MessageText reads them). Text longer than the box scrolls up while it is drawn.
 */
public final class TextBox {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String title = "";
    private final MessageText body;

    public TextBox(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        // The body starts below the title and rule. Example: lineHeight 12 and h 100 put it 18 px
        // down and make it 82 px tall.
        int top = GraphicsUtil.lineHeight + 6;
        this.body = new MessageText((byte) 1, x, y + top, w, h - top, 4);
    }

    public final void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public final void setText(String text) {
        setText(text, "|");
    }

    public final void setText(String text, String sep) {
        this.body.setText(text, sep, Graphics.TOP | Graphics.LEFT, 0xD8D0B8);
    }

    public final void appendText(String text, String sep) {
        this.body.addLine(text, sep, Graphics.TOP | Graphics.LEFT, 0xD8D0B8);
    }

    public final void clear() {
        this.body.clear();
    }

    public final void draw(Graphics g) {
        AssetLoader.drawPanel(g, 1, this.x, this.y, this.width, this.height);
        // The rule sits at lineHeight + 4, two pixels above where the body starts.
        int line = this.y + GraphicsUtil.lineHeight + 4;
        AssetLoader.drawOutlinedString(g, this.title, this.x + this.width / 2, this.y + 3, 0xFFF0C0, 0x101010, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0x6E8296);
        g.drawLine(this.x + 4, line, this.x + this.width - 5, line);
        this.body.render(g);
        // Drawing also advances the body, so long text scrolls only while the box is being drawn.
        this.body.update();
    }
}
