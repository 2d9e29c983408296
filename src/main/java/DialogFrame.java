import javax.microedition.lcdui.Graphics;

/**
 * A dialog frame that opens over a few drawn frames, growing from its centre, and reports open
 * only at full size. Style 1 is a speech bubble, 2 a choice box, 3 a dialog box; corner is the
 * rounding of the corners.
 */
public final class DialogFrame {
    private static final int STEPS = 4;
    // fill, border per style 1..3
    private static final int[] COLORS = { 0x1A2430, 0xE8E8E8, 0x1C2A1C, 0xC8D8A8, 0x182028, 0xB0C8E0 };
    private final int style;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int corner;
    private int step;
    private boolean closed;

    public DialogFrame(int style, int x, int y, int w, int h, int corner) {
        // Out of range styles clamp: 0 becomes 1, 7 becomes 3.
        this.style = Math.max(1, Math.min(3, style));
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.corner = corner;
    }

    public final void render(Graphics g) {
        if (this.closed) {
            return;
        }
        // Each render grows one step, so a 200 wide frame draws 50, 100, 150, then 200.
        if (this.step < STEPS) {
            this.step++;
        }
        int w = this.width * this.step / STEPS;
        int h = this.height * this.step / STEPS;
        int left = this.x + (this.width - w) / 2;
        int top = this.y + (this.height - h) / 2;
        // The rounding never exceeds the smaller side of the current size.
        int arc = Math.min(this.corner << 1, Math.min(w, h));
        int i = (this.style - 1) << 1;
        g.setColor(COLORS[i]);
        g.fillRoundRect(left, top, w, h, arc, arc);
        g.setColor(COLORS[i + 1]);
        // One less in each size keeps the border inside the filled area.
        g.drawRoundRect(left, top, w - 1, h - 1, arc, arc);
    }

    public final boolean isOpen() {
        return !this.closed && this.step >= STEPS;
    }

    public final void close() {
        this.closed = true;
    }
}
