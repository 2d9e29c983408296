/*
 * Fills a rounded rectangle green or grey, outlines it in a lighter shade and centres the label on
 * it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A labelled push button, drawn lit when enabled and grey when not.
 */
public final class PushButton {
    private final String label;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public PushButton(String label, int x, int y, int w, int h) {
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public final void draw(Graphics g, boolean enabled) {
        g.setColor(enabled ? 0x2E6A3A : 0x3A3A3A);
        g.fillRoundRect(this.x, this.y, this.width, this.height, 8, 8);
        g.setColor(enabled ? 0xA8E0B0 : 0x707070);
        // drawRoundRect covers width + 1 by height + 1 pixels, so one less keeps the border on the
        // fill.
        g.drawRoundRect(this.x, this.y, this.width - 1, this.height - 1, 8, 8);
        // Centres one text line: height 30, lineHeight 14 draws at y + 8.
        AssetLoader.drawOutlinedString(g, this.label, this.x + this.width / 2, this.y + (this.height - GraphicsUtil.lineHeight) / 2,
                enabled ? 0xFFFFFF : 0x909090, 0x101010, Graphics.TOP | Graphics.HCENTER);
    }
}
