import javax.microedition.lcdui.Graphics;

/**
 * A fade in from black: after start, render darkens the screen less and less until, DURATION ms
 * later, it is finished. Not started, it counts as finished.
 */
public final class FadeEffect {
    private static final int DURATION = 600;
    private long startTime;
    private boolean running;
    private int[] row;

    public final void start() {
        this.startTime = System.currentTimeMillis();
        this.running = true;
    }

    public final boolean isFinished() {
        return !this.running || System.currentTimeMillis() - this.startTime >= DURATION;
    }

    public final void render(Graphics g) {
        if (isFinished()) {
            return;
        }
        // Alpha falls from 255 to 0 over DURATION: 300 ms in gives 255 - 127 = 128.
        int alpha = 255 - (int) ((System.currentTimeMillis() - this.startTime) * 255 / DURATION);
        int w = AppState.instance.width;
        // One row buffer, rebuilt only when the screen width changes.
        if (this.row == null || this.row.length != w) {
            this.row = new int[w];
        }
        for (int i = 0; i < w; i++) {
            // Colour 0 with only alpha set: black at that opacity.
            this.row[i] = alpha << 24;
        }
        // MIDP fills have no alpha: translucent black goes through drawRGB, one row at a time
        for (int y = 0; y < AppState.instance.height; y++) {
            g.drawRGB(this.row, 0, w, 0, y, w, 1, true);
        }
    }
}
