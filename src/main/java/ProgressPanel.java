import javax.microedition.lcdui.Graphics;

/**
 * A waiting box in the middle of the screen: the message over a block that runs back and forth
 * while the work goes on.
 */
public final class ProgressPanel {
    private final String message;
    /**
     * The sweep is timed from the panel's creation.
     */
    private final long start = System.currentTimeMillis();

    public ProgressPanel(String message) {
        this.message = message;
    }

    public final void render(Graphics g) {
        // The box is at least 160 pixels wide, or the message width plus 20 on each side.
        int w = Math.max(160, GraphicsUtil.font.stringWidth(this.message) + 40);
        int h = GraphicsUtil.lineHeight * 2 + 30;
        int x = (AppState.instance.width - w) / 2;
        int y = (AppState.instance.height - h) / 2;
        AssetLoader.drawPanel(g, 2, x, y, w, h);
        AssetLoader.drawOutlinedString(g, this.message, x + w / 2, y + 10, 0xFFFFFF, 0x101010, Graphics.TOP | Graphics.HCENTER);
        int barX = x + 20;
        int barW = w - 40;
        int barY = y + 20 + GraphicsUtil.lineHeight;
        int blockW = barW / 4;
        // one sweep across and back every two seconds
        int t = (int) ((System.currentTimeMillis() - this.start) % 2000);
        // Example: barW 120 and blockW 30 give 90 pixels of travel. At t 500 and at t 1500 the
        // block is 45 pixels in.
        int pos = (t < 1000 ? t : 2000 - t) * (barW - blockW) / 1000;
        g.setColor(0x06090C);
        g.fillRect(barX, barY, barW, GraphicsUtil.lineHeight / 2);
        g.setColor(0x40A0E0);
        AssetLoader.fillBar(g, barX + pos, barY, blockW, GraphicsUtil.lineHeight / 2);
    }
}
