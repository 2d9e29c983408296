import javax.microedition.lcdui.Graphics;

/**
 * The weapons in the bag (GameLoop.inventory), with level and description; the equipped one is
 * marked, and confirming a gun equips it as the hero's default weapon.
 */
public final class SkillScreen extends BaseScreen {
    private ItemList list;
    private TextBox note;

    public SkillScreen() {
        int x = getLeftMargin() + 5;
        byte top = getContentTop();
        int h = AppState.instance.height - top - getBottomBarHeight();
        // The list takes the left half and the note box the right half.
        int w = AppState.instance.width / 2 - x - 5;
        this.list = new ItemList((byte)1, x, top, w, h, 5, GraphicsUtil.lineHeight + 10, Graphics.TOP | Graphics.HCENTER);
        this.note = new TextBox(x + w + 10, top, w, h);
        this.list.setItems(names());
        refresh(false);
    }

    /**
     * Shows the selected weapon in the note; with rebuildRows set, first rebuilds the rows, since the
     * equipped mark moves, keeping the selection.
     */
    private void refresh(boolean rebuildRows) {
        if (rebuildRows) {
            // The index is kept across setItems so the cursor stays on the weapon just equipped.
            short selected = this.list.getSelectedIndex();
            this.list.setItems(names());
            this.list.setSelectedIndex(selected);
        }
        this.note.setTitle("");
        this.note.clear();
        // An empty or missing bag leaves the note blank. The selected index is read only when
        // there is a weapon.
        if (GameLoop.inventory != null && GameLoop.inventory.length > 0) {
            Effects weapon = GameLoop.inventory[this.list.getSelectedIndex()];
            this.note.setTitle(weapon.name);
            this.note.setText(weapon.description, "|");
        }
    }

    private static String[] names() {
        String[] rows = new String[0];
        for (int i = 0; GameLoop.inventory != null && i < GameLoop.inventory.length; i++) {
            Effects weapon = GameLoop.inventory[i];
            // The comparison is by identity, so only the very object set as default gets "* ". The
            // two-space prefix keeps other rows aligned.
            rows = Utils.append(rows, new StringBuffer().append(weapon == GameLoop.player.getDefaultWeapon() ? "* " : "  ").append(weapon.name).append("  cấp ").append(weapon.level).toString());
        }
        return rows;
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawFrame(g);
        drawTitle(g, "Vũ khí");
        this.list.draw(g);
        this.note.draw(g);
        drawSoftKeys(g, (byte)2);
    }

    public final void onKey(int key) {
        // These keys move the list, and the note follows the new selection.
        if (key == 1 || key == 6) {
            this.list.handleKey(key, true);
            refresh(false);
        } else if (key == KeyCodes.CONFIRM || key == 8) {
            if (GameLoop.inventory == null || GameLoop.inventory.length == 0) {
                MessageBox.showLoading("Không có vũ khí trong ba lô！");
                return;
            }
            Effects weapon = GameLoop.inventory[this.list.getSelectedIndex()];
            // A melee weapon is never the default: the hero takes it up by himself at close range.
            if (weapon.kind == 1) {
                MessageBox.showLoading("Vũ khí cận chiến được dùng tự động khi địch ở gần");
                return;
            }
            Hero hero = GameLoop.player;
            // setDefaultWeapon and setWeapon keep a weapon of the same group, so the old ones are
            // dropped first.
            hero.clearDefaultWeapon();
            hero.setDefaultWeapon(weapon);
            hero.currentWeapon = null;
            hero.setWeapon(weapon);
            MessageBox.showLoading(new StringBuffer().append("Đã trang bị：").append(weapon.name).toString());
            refresh(true);
        } else if (key == KeyCodes.BACK) {
            close();
        }
    }
}
