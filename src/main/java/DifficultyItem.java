/*
 * Draws one row of the title screen's difficulty popup and supplies the row's label and id. Each
 * draw reads the row size from the screen's popup ItemList. The badge is chosen by the selected
 * flag and the name is centred. Icons pack leftward from the right edge: first the lock, then the
 * SMS icon.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One row of the title screen's difficulty popup: badge, name, a lock while the difficulty is
 * not available (GameLoop.enemyAvailable) and the SMS mark when its flag is set.
 */
final class DifficultyItem implements Drawable {
    private final TitleScreen screen;
    private final short id;
    private final String name;
    private final short flag;
    private final byte index;

    /**
     * The id and flag are narrowed to short, so values outside the short range wrap.
     */
    DifficultyItem(TitleScreen screen, int id, String name, int flag, byte index) {
        this.screen = screen;
        this.id = (short) id;
        this.name = name;
        this.flag = (short) flag;
        this.index = index;
    }

    public final String getLabel() {
        return this.name;
    }

    /** The difficulty id, which the popup's getSelectedId returns. */
    public final short getId() {
        return this.id;
    }

    public final void draw(Graphics g, int x, int y, boolean selected) {
        ItemList popup = TitleScreen.getPopup(this.screen);
        int w = popup.rowWidth;
        int mid = y + popup.rowHeight / 2;
        BaseScreen.drawRow(g, x, y + 1, w, popup.rowHeight - 2, selected);
        g.drawImage(BaseScreen.pickImage(TitleScreen.getBadgeHover(this.screen), TitleScreen.getBadgeSmall(this.screen), selected), x + 4, mid, Graphics.LEFT | Graphics.VCENTER);
        AssetLoader.drawOutlinedString(g, this.name, x + w / 2, mid - GraphicsUtil.lineHeight / 2, selected ? 0xFFFFFF : 0xA0B4C8, 0x101010, Graphics.TOP | Graphics.HCENTER);
        // Right is the next free right edge. The lock is frame 0 of a strip whose frames are half
        // the image width. With a 20-pixel lock image, right moves 10 + 2 pixels left, so the SMS
        // icon ends up beside the lock.
        int right = x + w - 4;
        if (!GameLoop.enemyAvailable[this.index]) {
            Image lock = TitleScreen.getLockIcon(this.screen);
            GraphicsUtil.drawFrame(g, lock, lock.getWidth() / 2, lock.getHeight(), 0, right, mid, Graphics.RIGHT | Graphics.VCENTER);
            right -= lock.getWidth() / 2 + 2;
        }
        if (this.flag != 0) {
            g.drawImage(TitleScreen.getSmsIcon(this.screen), right, mid, Graphics.RIGHT | Graphics.VCENTER);
        }
    }
}
