/*
 * Routes a purchase either straight to SMS payment or, when the "usecoin" app property is true,
 * through a menu offering SMS or ATM payment, then reports the outcome to the caller's listener.
 * All drawing and input pass through one shared AppHost, whose contents setState clears and
 * rebuilds on each state change; input is ignored while idle. This object listens to both the host
 * and the chosen purchaser, so payment results come back through onPurchaseResult. startPurchase
 * must run before any result or message arrives, since it stores the listener those paths call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class PurchaseFlow implements CommandListener, PurchaseListener {

    private SmsPurchaser smsPurchaser;
    private AccountFlow atmPurchaser;
    private PurchaseListener listener;
    private AppHost canvas;
    private int productId;
    private String productName;
    private String price;
    private String phoneNumber;
    private boolean useCoin;
    private byte state;
    private int selectedOption;
    private InfoText smsItem;
    private Button smsChoice;
    private Button atmChoice;

    public PurchaseFlow(MIDlet midlet, int width, int height) {
        String value;
        // useCoin stays false when the property is absent, so the flow then skips the payment
        // method menu.
        if ((value = midlet.getAppProperty("usecoin")) != null) {
            this.useCoin = BoolParser.parseBoolean(value);
        }
        
        // -1 means no remembered menu position; setState restores a saved index only when it is
        // zero or more.
        this.selectedOption = -1;
        this.canvas = new AppHost(midlet, width, height);
        this.canvas.setListener(this);
        this.canvas.setEnabled(true);
        this.smsPurchaser = new SmsPurchaser(this.canvas);
        this.atmPurchaser = new AccountFlow(this.canvas);
        // Starting idle means paint, key and pointer calls are ignored until startPurchase moves
        // the flow on.
        setState((byte) 0);
    }

    public final void paint(Graphics g) {
        if (state == 0) {
            return;
        }

        canvas.paint(g);
    }

    public final void keyPressed(int key) {
        if (state == 0) {
            return;
        }

        canvas.keyPressed(key);
    }

    public final void pointerPressed(int x, int y) {
        if (state == 0) {
            return;
        }

        canvas.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        if (state == 0) {
            return;
        }

        // only the vertical position is passed on
        canvas.pointerReleased(y);
    }

    public final void setShowBanner(boolean showBanner) {
        canvas.setShowBanner(showBanner);
    }

    // state: 0 = idle, 1 = choose payment method, 2 = SMS payment, 3 = ATM payment
    private void setState(byte state) {
        this.state = state;
        // Clearing first means states 0, 2 and 3 leave the host with no items of its own, only the
        // soft key labels set below.
        canvas.clear();
        StringBuffer info = new StringBuffer();
        if (state == 1) {
            info.append(phoneNumber).append("\n ");
            smsItem = new InfoText(info.toString(), "\n");
            smsChoice = new Button("Thanh to\u00e1n qua tin nh\u1eafn");
            atmChoice = new Button("Thanh to\u00e1n qua ATM");
            canvas.add(smsItem);
            canvas.add(smsChoice);
            canvas.add(atmChoice);
            // When a failed payment rebuilds the menu, the option last highlighted is restored
            // once and then forgotten.
            if (selectedOption >= 0) {
                canvas.setSelectedIndex(selectedOption);
                selectedOption = -1;
            }
        }

        canvas.setSoftKeyLabels("x\u00e1c nh\u1eadn", "h\u1ee7y b\u1ecf");
    }

    public final void startPurchase(int productId, String productName, String price, String phoneNumber, PurchaseListener listener) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.phoneNumber = phoneNumber;
        this.listener = listener;
        if (useCoin) {
            setState((byte) 1);
        } else {
            setState((byte) 2);
            smsPurchaser.startPurchase(productId, productName, price, phoneNumber, this);
        }
    }

    public final void onPurchaseResult(int status, String message) {
        // Status 0 is success; every other status is treated as failure.
        if (status == 0) {
            setState((byte) 0);
            this.listener.onPurchaseResult(0, "mua th\u00e0nh c\u00f4ng");
            return;
        }

        // With the menu enabled a failure returns to it for another try instead of ending the
        // flow, so the caller hears of failure only when the user backs out of the menu.
        if (useCoin) {
            setState((byte) 1);
        } else {
            setState((byte) 0);
            this.listener.onPurchaseResult(1, "Kh\u00f4ng mua \u0111\u01b0\u1ee3c");
        }
    }

    public final void showMessage(String message) {
        this.listener.showMessage(message);
    }

    public final void onCommand(Component cmd) {
        if (state == 1) {
            // Saved before the state change so setState can restore the highlight if this payment
            // later fails.
            selectedOption = canvas.getSelectedIndex();
            if (cmd.equals(smsChoice)) {
                setState((byte) 2);
                smsPurchaser.startPurchase(productId, productName, price, phoneNumber, this);
            } else if (cmd.equals(atmChoice)) {
                setState((byte) 3);
                atmPurchaser.open(productId, productName, price, phoneNumber, this);
            } else if (cmd.equals(canvas.getBackCommand())) {
                setState((byte) 0);
                this.listener.onPurchaseResult(1, "Kh\u00f4ng mua \u0111\u01b0\u1ee3c");
            }
        } else if (state == 2) {
            // While a payment runs, its purchaser receives every command from the host.
            smsPurchaser.handleCommand(cmd);
        } else if (state == 3) {
            atmPurchaser.onCommand(cmd);
        }
    }
}
