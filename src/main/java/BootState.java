import javax.microedition.lcdui.Graphics;

/**
 * The page of a locked mode, on the title and in the game. The mode is what is locked: 1 the Drive
 * stage and 2 the Exist stage (GameLoop's stage numbers; they open once the story is cleared),
 * 4 the bought difficulty (its difficulty id). Where data.txt's sms table has a product for the
 * mode (product column "stage1", "stage2", "difficulty4"), the page sells it by SMS through
 * PurchaseFlow; otherwise it tells how the mode opens. What was bought is kept in a record store
 * of its own: init reads it at start and applies it, initialize applies it again after a save is
 * loaded.
 */
public final class BootState extends BaseScreen implements PurchaseListener {
    public static final byte MODE_DRIVE_ALT = 1;
    public static final byte MODE_PRIMARY = 2;
    public static final byte MODE_DRIVE = 4;
    /**
     * The bought modes are kept under a record store name of their own, apart from the save.
     */
    private static final String STORE = Constants.storePrefixes[0] + "boot";
    // Indexed by mode.
    private static boolean[] bought = new boolean[MODE_DRIVE + 1];

    private final byte mode;
    // The product's row in the sms tables, -1 when the mode is not sold.
    private short row = -1;
    private MessageText text;
    // Open while the purchase pages are up; they take the input and draw over this page.
    private PurchaseFlow purchase;

    /** The game's own page (GameScene sub screen 4) is the Exist stage's. */
    public BootState() {
        this(MODE_PRIMARY);
    }

    public BootState(byte mode) {
        this.mode = mode;
        // Mode 4 looks for "difficulty4"; modes 1 and 2 look for "stage1" and "stage2".
        String product = mode == MODE_DRIVE ? "difficulty" + mode : "stage" + mode;
        // The loop does not stop at a match, so the last matching row wins. A null table leaves
        // the mode unsold.
        for (short i = 0; GameData.smsProduct != null && i < GameData.smsProduct.length; i++) {
            if (GameData.smsProduct[i].equals(product)) {
                this.row = i;
            }
        }
        int x = getLeftMargin() + 5;
        // The margin is taken off both sides: with x 15 on a 240 wide screen, w is 210.
        int w = AppState.instance.width - (x << 1);
        byte top = getContentTop();
        int h = AppState.instance.height - top - getBottomBarHeight();
        this.text = new MessageText((byte) 1, x, top, w, h, 5);
        if (this.row >= 0) {
            this.text.setText(GameData.smsNote[this.row] + "|Giá：" + GameData.smsAmount[this.row]
                    + "|Nhấn xác nhận để mua.", "|", 17, 16777215);
        } else {
            this.text.setText("Chế độ này chưa mở.|Hoàn thành cốt truyện ở một độ khó bất kỳ để mở.", "|", 17, 16777215);
        }
    }

    /** True when the stage (1, 2) or the difficulty (4) of that mode was bought. */
    public static boolean isBought(int mode) {
        // A mode outside the table, such as 5 or -1, reads as not bought instead of throwing.
        return mode >= 0 && mode < bought.length && bought[mode];
    }

    public static void init() {
        byte[] data = GameLoop.loadBytes(STORE);
        // A shorter record leaves the later modes as they were. Bytes past the table are ignored.
        for (int i = 0; data != null && i < data.length && i < bought.length; i++) {
            bought[i] = data[i] != 0;
        }
        initialize();
    }

    /**
     * The bought difficulty is playable only once bought, whatever its enemy list says; the
     * stages ask isBought through GameLoop.isStageUnlocked.
     */
    public static void initialize() {
        // When no difficulty has id 4, nothing is changed.
        short index = GameData.indexOfShort(GameData.difficultyIds, MODE_DRIVE);
        if (index >= 0) {
            GameLoop.enemyAvailable[index] = bought[MODE_DRIVE];
            GameLoop.stageLocked[index] = !bought[MODE_DRIVE];
        }
    }

    private static void save() {
        // One byte per mode index, in the same order that init reads them back.
        byte[] data = new byte[bought.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (bought[i] ? 1 : 0);
        }
        GameLoop.saveBytes(STORE, data);
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawFrame(g);
        drawTitle(g, this.row >= 0 ? GameData.smsName[this.row] : "Chế độ bị khóa");
        this.text.render(g);
        this.text.update();
        drawSoftKeys(g, (byte) (this.row >= 0 ? 2 : 3));
        if (this.purchase != null) {
            this.purchase.paint(g);
        }
    }

    public final void handleKey(int key) {
        // While the purchase pages are open they take every key, BACK included.
        if (this.purchase != null) {
            this.purchase.keyPressed(key);
        } else if ((key == KeyCodes.CONFIRM || key == 8) && this.row >= 0) {
            this.purchase = new PurchaseFlow(Main.self, AppState.instance.width, AppState.instance.height);
            this.purchase.startPurchase(GameData.smsAmount[this.row], GameData.smsCode[this.row], GameData.smsNote[this.row], GameData.smsName[this.row], this);
        } else if (key == KeyCodes.BACK) {
            close();
        }
    }

    // The purchase pages have soft keys of their own, so they get the taps as they come.
    public final void pointerPressed(int x, int y) {
        if (this.purchase != null) {
            this.purchase.pointerPressed(x, y);
        } else {
            super.pointerPressed(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (this.purchase != null) {
            this.purchase.pointerReleased(x, y);
        } else {
            super.pointerReleased(x, y);
        }
    }

    /** Paid: the product is kept and applied, and the page closes. Not paid: the page stays. */
    public final void onPurchaseResult(int status, String message) {
        // Cleared first so that the pages stop taking input and drawing, whatever the result.
        this.purchase = null;
        if (status == 0) {
            // Saved before it is applied, so the next start's init restores the purchase.
            bought[this.mode] = true;
            save();
            initialize();
            // The page closes only when paid, but the result message shows either way.
            close();
        }
        MessageBox.showInfo(message);
    }

    public final void showMessage(String message) {
        MessageBox.showInfo(message);
    }
}
