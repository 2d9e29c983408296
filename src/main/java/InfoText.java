import javax.microedition.lcdui.Graphics;

/**
 * A block of text on an AppHost page: broken at each separator (none when it is null), then
 * wrapped to the page width. It never takes the focus.
 */
public final class InfoText extends Component {
    private String text;
    private String separator;
    private String[] lines;

    public InfoText(String text, String separator) {
        super(false);
        // Null text becomes empty so layout can wrap it.
        this.text = text == null ? "" : text;
        this.separator = separator;
    }

    public final void layout(AppHost appHost) {
        host = appHost;
        x = appHost.getPadding();
        // Placed below what the page has laid out so far.
        y = appHost.getY() + appHost.getContentHeight();
        width = appHost.getWidth() - (appHost.getPadding() << 1);
        lines = separator == null ? TextUtil.wrapText(text, width) : TextUtil.splitText(text, separator, width);
        // Height follows the wrapped line count; lines stays null until layout runs, so layout
        // must come before paint.
        height = lines.length * GraphicsUtil.lineHeight;
    }

    public final void paint(Graphics g) {
        g.setColor(4077616);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y + i * GraphicsUtil.lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
