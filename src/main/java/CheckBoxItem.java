import javax.microedition.lcdui.Graphics;

/**
 * A labelled tick box on an AppHost page. Choosing it only reaches the listener; the listener
 * decides the new state and sets it with setChecked.
 */
public final class CheckBoxItem extends Component {
    private String label;
    private boolean checked;

    public CheckBoxItem(String label) {
        // Focusable, so the box can take the focus and reach the listener.
        super(true);
        this.label = label;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void layout(AppHost appHost) {
        host = appHost;
        x = appHost.getPadding();
        y = appHost.getY() + appHost.getContentHeight();
        // Padding on both sides: a 240 wide host with padding 4 gives 232.
        width = appHost.getWidth() - (appHost.getPadding() << 1);
        height = GraphicsUtil.lineHeight;
    }

    public final void paint(Graphics g) {
        // Two pixels of margin above and below: a line height of 20 gives a 16 pixel box.
        int box = height - 4;
        if (focused) {
            g.setColor(16760131);
            g.fillRect(x, y, width, height);
        }
        g.setColor(16777215);
        g.fillRect(x + 2, y + 2, box, box);
        g.setColor(4077616);
        g.drawRect(x + 2, y + 2, box, box);
        if (checked) {
            // A tick from two lines: down to the lower third, then up to the top right corner.
            g.drawLine(x + 4, y + 2 + box / 2, x + 2 + box / 3, y + box);
            g.drawLine(x + 2 + box / 3, y + box, x + box, y + 4);
        }
        g.drawString(label, x + box + 8, y, Graphics.TOP | Graphics.LEFT);
    }
}
