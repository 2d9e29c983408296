import javax.microedition.lcdui.Graphics;

/**
 * The in-game menu behind the left soft key. Picking an entry closes this menu and opens the
 * entry's screen in its place, so closing that screen goes straight back to the map. The item
 * shop is the portable one; the weapon shop is offered in the exist mode (GameLoop mode 2), whose
 * shop number the game settings give.
 */
public final class GameMenuScreen extends BaseScreen {
    // GameScene.createSubScreen codes of the entries; the shops have none and use -1 (items) and
    // -2 (weapons).
    private byte[] codes;
    private ItemList menu;

    public GameMenuScreen() {
        String[] names = {"Trạng thái", "Vật phẩm", "Vũ khí", "Nâng cấp", "Cửa hàng"};
        // codes runs parallel to names: entry i opens codes[i], so an entry added to one must go
        // into the other at the same place.
        this.codes = new byte[] {0, 1, 2, 6, -1};
        if (GameLoop.isMode(2)) {
            names = Utils.append(names, "Cửa hàng vũ khí");
            this.codes = Utils.append(this.codes, (byte)-2);
        }
        // Challenge and System always come last, after the weapon shop when it is shown.
        names = Utils.append(Utils.append(names, "Thử thách"), "Hệ thống");
        this.codes = Utils.append(Utils.append(this.codes, (byte)11), (byte)3);
        int x = getLeftMargin() + 5;
        int w = AppState.instance.width - (x << 1);
        byte top = getContentTop();
        int h = AppState.instance.height - top - getBottomBarHeight();
        this.menu = new ItemList((byte)1, x, top, w, h, 5, GraphicsUtil.lineHeight + 10, Graphics.TOP | Graphics.HCENTER);
        this.menu.setItems(names);
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawFrame(g);
        drawTitle(g, 5);
        this.menu.draw(g);
        drawSoftKeys(g, (byte)2);
    }

    public final void onKey(int key) {
        if (key == 1 || key == 6) {
            this.menu.handleKey(key, true);
        } else if (key == KeyCodes.CONFIRM || key == 8) {
            // Scene and code are taken before close, and the new screen is set after it, so it
            // takes the menu's place.
            GameScene scene = AppState.gameScene;
            byte code = this.codes[this.menu.getSelectedIndex()];
            close();
            if (code == -1) {
                scene.setSubScreen(new ShopMenu(3, GameData.portableShopId));
            } else if (code == -2) {
                scene.setSubScreen(new ShopMenu(1, GameData.existWeaponShopNum));
            } else {
                scene.createSubScreen(code);
            }
        } else if (key == KeyCodes.BACK) {
            close();
        }
    }
}
