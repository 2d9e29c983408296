import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list of ItemSlot rows. Each slot draws a frame of the four-frame icon sheet (or of the
 * background sheet, for items GameLoop.iconTable does not mark), a lock (two frames) on items
 * that are not available, and the badge on new ones.
 */
public final class ItemPanel {
    /** The size of one slot row. */
    static final class Skin {
        final int width;
        final int height;

        Skin(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final ItemList list;
    private final Skin skin;
    private final Image icon;
    private final Image background;
    private final Image lockIcon;
    private final Image newBadge;

    public ItemPanel(int x, int y, int w, int h, int rowHeight) {
        this.icon = AssetLoader.loadImage(null, "/sys/ui_itemslot.png", 2, true);
        this.background = AssetLoader.loadImage(null, "/sys/ui_itemslot_bg.png", 2, true);
        this.lockIcon = AssetLoader.loadImage(null, "/sys/lock.png", 2, true);
        this.newBadge = AssetLoader.loadImage(null, "/sys/ui_dlbadge_s.png", 2, true);
        // Mode 3 is used because the rows are the ItemSlots passed to add. Text is inset by 5 and
        // left-anchored.
        this.list = new ItemList((byte) 3, x, y, w, h, 5, rowHeight, Graphics.TOP | Graphics.LEFT);
        // a slot leaves a pixel above and below for the selected row's wider background
        this.skin = new Skin(w, rowHeight - 2);
    }

    /** state 4 marks a new item (badge); frame picks the icon frame; itemId indexes the flags. */
    public final void add(byte state, String label, byte frame, byte itemId) {
        this.list.add(new ItemSlot(this, state, label, frame, itemId));
    }

    public final void draw(Graphics g) {
        this.list.draw(g);
    }

    public final void handleKey(int key) {
        // Single steps wrap round the ends of the panel.
        this.list.handleKey(key, true);
    }

    /**
     * ItemSlot is given the panel, so it reads the skin and images through these accessors.
     */
    static Skin getSkin(ItemPanel panel) {
        return panel.skin;
    }

    static Image getIcon(ItemPanel panel) {
        return panel.icon;
    }

    static Image getBackground(ItemPanel panel) {
        return panel.background;
    }

    static Image getLockIcon(ItemPanel panel) {
        return panel.lockIcon;
    }

    static Image getNewBadge(ItemPanel panel) {
        return panel.newBadge;
    }
}
