import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrolling list of rows in a box. Rows are Drawables: plain text rows (setItems), item rows
 * with icon and amount (addItem), or the caller's own (add). Mode 0 is a bare choice
 * list, 1 a menu, 2 an item list, 3 a list of the caller's rows; the modes differ only in the
 * rows they hold and in mode 0 drawing no row boxes. pad insets the text from the row's side,
 * anchor places it (LEFT, HCENTER or RIGHT).
 */
public final class ItemList {
    public int x;
    public int y;
    public int width;
    public int height;
    public int rowWidth;
    public int rowHeight;
    private final byte mode;
    private final int pad;
    private final int anchor;
    private final Vector rows = new Vector();
    private int selected;
    private int top;
    private boolean focused = true;
    private boolean showAmount;
    private int dragY;
    private int dragTop;

    public ItemList(byte mode, int x, int y, int w, int h, int pad, int rowHeight, int anchor) {
        this.mode = mode;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.rowWidth = w;
        // At least 1, so visibleRows, pointerPressed and dragTo never divide by zero.
        this.rowHeight = Math.max(1, rowHeight);
        this.pad = pad;
        this.anchor = anchor;
    }

    /** A text row, or an item row (icon and amount); its id is what getSelectedId returns. */
    private final class Entry implements Drawable {
        final String label;
        final short id;
        final int amount;
        final int icon;
        final Image mark;

        Entry(String label, int id, int amount, int icon, Image mark) {
            this.label = label;
            // The id is stored as a short, so a value outside the short range wraps.
            this.id = (short) id;
            this.amount = amount;
            this.icon = icon;
            this.mark = mark;
        }

        public String getLabel() {
            return this.label;
        }

        public short getId() {
            return this.id;
        }

        public void draw(Graphics g, int rx, int ry, boolean sel) {
            // Mode 0 draws bare text, with no row box.
            if (mode != 0) {
                // The box is inset one pixel at the top and bottom of the row.
                BaseScreen.drawRow(g, rx, ry + 1, rowWidth, rowHeight - 2, sel);
            }
            int tx = rx + pad;
            int mid = ry + rowHeight / 2;
            if (mode == 2) {
                // Only item rows shift the text right, by what drawItemIcon returns plus a 4 px
                // gap.
                tx += AssetLoader.drawItemIcon(g, this.icon, tx, mid, Graphics.LEFT | Graphics.VCENTER) + 4;
            }
            int ty = mid - GraphicsUtil.lineHeight / 2;
            // Selected rows are white; otherwise grey in a choice list and blue grey in the other
            // modes.
            int color = sel ? 0xFFFFFF : mode == 0 ? 0xC8C8C8 : 0xA0B4C8;
            // HCENTER is tested before RIGHT. Centred and right-aligned text ignore the icon shift
            // in tx, so only left-anchored text clears the icon.
            if ((anchor & Graphics.HCENTER) != 0) {
                AssetLoader.drawOutlinedString(g, this.label, rx + rowWidth / 2, ty, color, 0x101010, Graphics.TOP | Graphics.HCENTER);
            } else if ((anchor & Graphics.RIGHT) != 0) {
                AssetLoader.drawOutlinedString(g, this.label, rx + rowWidth - pad, ty, color, 0x101010, Graphics.TOP | Graphics.RIGHT);
            } else {
                AssetLoader.drawOutlinedString(g, this.label, tx, ty, color, 0x101010, Graphics.TOP | Graphics.LEFT);
            }
            // The mark sits at the right inset, and the amount is drawn 4 px to the left of the
            // mark.
            int right = rx + rowWidth - pad;
            if (this.mark != null) {
                g.drawImage(this.mark, right, mid, Graphics.RIGHT | Graphics.VCENTER);
                right -= this.mark.getWidth() + 4;
            }
            if (showAmount && mode == 2) {
                AssetLoader.drawOutlinedString(g, "x" + this.amount, right, ty, 0xFFE040, 0x101010, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    public final void setItems(String[] labels) {
        clear();
        for (int i = 0; labels != null && i < labels.length; i++) {
            // A text row's id is its index in labels, so getSelectedId gives back the position.
            this.rows.addElement(new Entry(labels[i], i, 0, -1, null));
        }
    }

    public final void add(Drawable row) {
        this.rows.addElement(row);
    }

    /** An item row: kind is unused by the list, icon a frame of the item icon sheet, mark drawn at the right. */
    public final void addItem(int kind, int id, int amount, String name, int icon, Image mark) {
        this.rows.addElement(new Entry(name, id, amount, icon, mark));
    }

    public final void clear() {
        this.rows.removeAllElements();
        this.selected = 0;
        this.top = 0;
    }

    public final int getCount() {
        return this.rows.size();
    }

    private int visibleRows() {
        // The count ignores a partial row. For example, height 100 with rowHeight 30 gives 3. It
        // is never below 1, so paging always moves.
        return Math.max(1, this.height / this.rowHeight);
    }

    public final short getSelectedIndex() {
        return (short) this.selected;
    }

    /** Clamped to the rows there are, and scrolled into view. */
    public final void setSelectedIndex(int index) {
        // With no rows, min gives -1 and max turns it to 0, so selected stays 0 on an empty list.
        this.selected = Math.max(0, Math.min(index, getCount() - 1));
        show();
    }

    /**
     * Keeps selected within the visible rows, top to top + visibleRows - 1. For example, top 0
     * with 3 visible and selected 5 gives top 3.
     */
    private void show() {
        if (this.selected < this.top) {
            this.top = this.selected;
        } else if (this.selected >= this.top + visibleRows()) {
            this.top = this.selected - visibleRows() + 1;
        }
    }

    private Drawable selectedRow() {
        // Index 0 is read only when rows exist, so an empty list gives null rather than an
        // exception.
        return getCount() == 0 ? null : (Drawable) this.rows.elementAt(this.selected);
    }

    public final short getSelectedId() {
        Drawable row = selectedRow();
        // -1 means there are no rows.
        return row == null ? -1 : row.getId();
    }

    public final String getSelectedItem() {
        Drawable row = selectedRow();
        return row == null ? null : row.getLabel();
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final void setShowAmount(boolean show) {
        this.showAmount = show;
    }

    /** 1 up and 6 down move by a row, 2 left and 5 right by a page; wrap goes round the ends. */
    public final void handleKey(int key, boolean wrap) {
        int n = getCount();
        if (n == 0) {
            return;
        }
        if (key == 1 || key == 6) {
            this.selected = AssetLoader.stepIndex(this.selected, 0, n - 1, key, wrap);
        } else if (key == 2) {
            // Paging stops at the ends; wrap applies only to single-row steps.
            this.selected = Math.max(0, this.selected - visibleRows());
        } else if (key == 5) {
            this.selected = Math.min(n - 1, this.selected + visibleRows());
        }
        // After any move, the list scrolls so the selection is in view.
        show();
    }

    /**
     * A tap outside the list gives 1 (dismiss). A tap on a row selects it and gives 0; a tap on the
     * row already selected gives 2 (chosen).
     */
    public final byte pointerPressed(int px, int py) {
        if (px < this.x || px >= this.x + this.width || py < this.y || py >= this.y + this.height) {
            return 1;
        }
        // Turns the tap height into a row index. For example, top 4, rowHeight 20 and a tap 45 px
        // below y give row 6.
        int row = this.top + (py - this.y) / this.rowHeight;
        if (row >= getCount()) {
            // A tap on the empty space below the last row changes nothing.
            return 0;
        }
        if (row == this.selected) {
            return 2;
        }
        this.selected = row;
        return 0;
    }

    public final void setDragStart(int py) {
        this.dragY = py;
        // The starting top is kept so the scroll is measured from the drag start, not added up
        // move by move.
        this.dragTop = this.top;
    }

    /** Scrolls by the rows dragged over since setDragStart; the selection stays in view. */
    public final void dragTo(int py) {
        int maxTop = Math.max(0, getCount() - visibleRows());
        // Dragging down lowers top, which brings earlier rows into view. For example, with
        // rowHeight 20, a drag of 45 px down from top 5 gives top 3. Less than a row moves
        // nothing. The result stays between 0 and maxTop.
        this.top = Math.max(0, Math.min(maxTop, this.dragTop - (py - this.dragY) / this.rowHeight));
        // The selection is pulled into view instead of the scroll being undone.
        if (this.selected < this.top) {
            this.selected = this.top;
        } else if (this.selected >= this.top + visibleRows()) {
            this.selected = this.top + visibleRows() - 1;
        }
    }

    public final void draw(Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // clipRect intersects the current clip, so a row cannot paint outside the box. The clip is
        // saved before this and restored after the rows.
        g.clipRect(this.x, this.y, this.width, this.height);
        // last is exclusive and never passes the row count.
        int last = Math.min(getCount(), this.top + visibleRows());
        for (int i = this.top; i < last; i++) {
            ((Drawable) this.rows.elementAt(i)).draw(g, this.x, this.y + (i - this.top) * this.rowHeight, this.focused && i == this.selected);
        }
        // The clip is restored before the arrows, which lie outside the box.
        g.setClip(cx, cy, cw, ch);
        // small arrows at the right edge when rows are hidden above or below
        g.setColor(0xFFFFFF);
        int ax = this.x + this.width - 6;
        // The arrows move outward by AppState's arrowOffset.
        int off = AppState.instance.arrowOffset;
        if (this.top > 0) {
            g.fillTriangle(ax, this.y - 6 - off, ax - 5, this.y - 1 - off, ax + 5, this.y - 1 - off);
        }
        if (last < getCount()) {
            int by = this.y + this.height;
            g.fillTriangle(ax, by + 6 + off, ax - 5, by + 1 + off, ax + 5, by + 1 + off);
        }
    }
}
