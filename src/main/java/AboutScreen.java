import javax.microedition.lcdui.Graphics;

/**
 * About the game: its name, version and maker as the descriptor gives them, and the home page.
 * Back (key or soft key) closes it.
 */
public final class AboutScreen extends BaseScreen {
    private MessageText text;

    public AboutScreen() {
        int x = getLeftMargin() + 5;
        // Both side margins are the same: the width loses the left inset twice (x << 1).
        int w = AppState.instance.width - (x << 1);
        byte top = getContentTop();
        int h = AppState.instance.height - top - getBottomBarHeight();
        this.text = new MessageText((byte) 1, x, top, w, h, 5);
        // "|" splits the text into lines, centred from the top of the box in white (16777215 is
        // 0xFFFFFF).
        this.text.setText("Trò chơi：" + property("MIDlet-Name")
                + "|Phiên bản：" + property("MIDlet-Version")
                + "|Nhà phát triển：" + property("MIDlet-Vendor")
                + "|Trang chủ：" + Links.HOME_URL
                + "|Việt Hóa bởi Tuan Pham", "|", Graphics.TOP | Graphics.HCENTER, 16777215);
    }

    /** An application property; a host without a descriptor has none. */
    private static String property(String key) {
        String value = Main.self.getAppProperty(key);
        // "-" keeps the label's line readable when the property is absent.
        return value == null ? "-" : value;
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawFrame(g);
        drawTitle(g, "Giới thiệu");
        this.text.render(g);
        this.text.update();
        drawSoftKeys(g, (byte) 3);
    }

    public final void onKey(int key) {
        if (key == KeyCodes.BACK) {
            close();
        }
    }
}
