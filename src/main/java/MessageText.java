import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text in a box. Paragraphs are split on a separator, wrapped to the box and may carry
 * "<0xRRGGBBtext>" colour runs. Mode 1 scrolls: text taller than the box moves up one pixel per
 * update and is finished once the last line is in view. Mode 3 pages: a key shows the next boxful
 * and it is finished on the last page. pad is the inset on every side.
 */
public final class MessageText {
    private final byte mode;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int pad;
    // per line: its String text in lines and its int[]{anchor, color, outline} in styles
    private final Vector lines = new Vector();
    private final Vector styles = new Vector();
    private int scroll;
    private int page;

    public MessageText(byte mode, int x, int y, int w, int h, int pad) {
        this.mode = mode;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.pad = pad;
    }

    public final void setText(String text, String sep, int anchor, int color) {
        setText(text, sep, anchor, color, -1);
    }

    /** Replaces the text; outline -1 draws it without an outline. */
    public final void setText(String text, String sep, int anchor, int color, int outline) {
        clear();
        addLine(text, sep, anchor, color, outline);
    }

    public final void addLine(String text, String sep, int anchor, int color) {
        addLine(text, sep, anchor, color, -1);
    }

    public final void addLine(String text, String sep, int anchor, int color, int outline) {
        String[] paragraphs = BoolParser.split(text, sep);
        // One style array is shared by every line this call adds.
        int[] style = { anchor, color, outline };
        for (int i = 0; paragraphs != null && i < paragraphs.length; i++) {
            // Lines are wrapped to the inner width, the box minus pad on both sides.
            Vector wrapped = AssetLoader.wrapMarkup(paragraphs[i], this.width - (this.pad << 1));
            for (int j = 0; j < wrapped.size(); j++) {
                this.lines.addElement(wrapped.elementAt(j));
                this.styles.addElement(style);
            }
        }
    }

    public final void clear() {
        this.lines.removeAllElements();
        this.styles.removeAllElements();
        reset();
    }

    /** Back to the first line or page. */
    public final void reset() {
        this.scroll = 0;
        this.page = 0;
    }

    private int linesPerPage() {
        // At least 1, so a box shorter than a line still pages. With 0, isFinished would stay
        // false and each key would turn to an empty page.
        return Math.max(1, (this.height - (this.pad << 1)) / GraphicsUtil.lineHeight);
    }

    private int overflow() {
        // Example: 10 lines of 12 pixels in a box 100 high with pad 10 give 120 - 80 = 40 pixels
        // to scroll. Text that fits gives 0.
        return Math.max(0, this.lines.size() * GraphicsUtil.lineHeight - (this.height - (this.pad << 1)));
    }

    public final void update() {
        // Every mode other than 3 scrolls, not only mode 1.
        if (this.mode != 3 && this.scroll < overflow()) {
            this.scroll++;
        }
    }

    public final boolean isFinished() {
        if (this.mode == 3) {
            // True once the current page holds the last line. Empty text is finished at once.
            return (this.page + 1) * linesPerPage() >= this.lines.size();
        }
        return this.scroll >= overflow();
    }

    /** Mode 3 turns the page; mode 1 jumps to the end. */
    public final void handleKey(int key) {
        if (this.mode == 3) {
            if (!isFinished()) {
                this.page++;
            }
        } else {
            this.scroll = overflow();
        }
    }

    public final void render(Graphics g) {
        // The caller's clip is saved here and put back at the end, because clipRect only narrows
        // it.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        int left = this.x + this.pad;
        int inner = this.width - (this.pad << 1);
        g.clipRect(left, this.y + this.pad, inner, this.height - (this.pad << 1));
        int first = this.mode == 3 ? this.page * linesPerPage() : 0;
        int last = this.mode == 3 ? Math.min(this.lines.size(), first + linesPerPage()) : this.lines.size();
        // Scrolled lines start above the inner box, and the clip hides whatever falls outside it.
        int ly = this.y + this.pad - (this.mode == 3 ? 0 : this.scroll);
        for (int i = first; i < last; i++, ly += GraphicsUtil.lineHeight) {
            int[] s = (int[]) this.styles.elementAt(i);
            // HCENTER anchors at the middle of the inner width, RIGHT at its right edge, and
            // anything else at the left.
            int lx = (s[0] & Graphics.HCENTER) != 0 ? left + inner / 2 : (s[0] & Graphics.RIGHT) != 0 ? left + inner : left;
            AssetLoader.drawMarkup(g, (String) this.lines.elementAt(i), lx, ly, s[1], s[2], s[0]);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
