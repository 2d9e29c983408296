/*
 * Sizes a centred panel to the widest option and one row per option, highlights the row at the
 * selected index, and getSelected returns that option; the index starts at 0.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A small box of options in the middle of the screen; keys 1 and 6 move the selection.
 */
public final class PopupMenu {
    private final String[] options;
    private int selected;

    public PopupMenu(String[] options) {
        this.options = options;
    }

    public final void draw(Graphics g) {
        int rowH = GraphicsUtil.lineHeight + 8;
        int w = 0;
        for (int i = 0; i < this.options.length; i++) {
            w = Math.max(w, GraphicsUtil.font.stringWidth(this.options[i]));
        }
        // 20 pixels either side of the widest text; options are drawn centred at x + w / 2.
        w += 40;
        // The 10 adds 5 pixels above and below the rows, matching the 5 in ry.
        int h = this.options.length * rowH + 10;
        int x = (AppState.instance.width - w) / 2;
        int y = (AppState.instance.height - h) / 2;
        AssetLoader.drawPanel(g, 2, x, y, w, h);
        for (int i = 0; i < this.options.length; i++) {
            int ry = y + 5 + i * rowH;
            if (i == this.selected) {
                BaseScreen.drawRow(g, x + 5, ry, w - 10, rowH, true);
            }
            AssetLoader.drawOutlinedString(g, this.options[i], x + w / 2, ry + 4, i == this.selected ? 0xFFFFFF : 0xA0B4C8, 0x101010, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Needs at least one option.
     */
    public final String getSelected() {
        return this.options[this.selected];
    }

    public final void handleKey(int key, boolean wrap) {
        if (key == 1 || key == 6) {
            this.selected = AssetLoader.stepIndex(this.selected, 0, this.options.length - 1, key, wrap);
        }
    }
}
