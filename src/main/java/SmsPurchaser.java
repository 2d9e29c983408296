/**
 * PurchaseFlow's SMS payment. The page shows the item and the running promotion (buy so many
 * times, get so many gifts); confirming sends the SMS and, once it is paid, reports the purchase
 * to the server (type 13, LotteryResultListener), whose answer confirms it and draws the lottery.
 * States: 0 idle, 1 confirm page, 2 paid (result page), 3 sending the SMS, 4 waiting for the
 * server, 5 not paid (failure page).
 */
public final class SmsPurchaser {
    /**
     * Billing stand-in. javax.wireless.messaging is not served by this phone, so no SMS goes out
     * and the answer is unpaid. Only a test's own call may set paid.
     */
    static boolean paid;

    private AppHost host;
    private PurchaseFlow flow;
    private LotteryResultListener checker;
    private byte state;
    private int price;
    private String code, info, title;
    private Button buyButton;

    private String response;
    private boolean lotteryWon;
    private String lotteryMessage = "";
    private int needBuyAmount, handselAmount, boughtCount, receivedCount;
    /** Row of the prize among the sms rows of GameData, -1 for none. */
    private byte resultIndex = -1;
    private String buyText = "", handselText = "";

    public SmsPurchaser(AppHost host) {
        this.host = host;
        this.checker = new LotteryResultListener(this);
    }

    public final void startPurchase(int price, String code, String info, String title, PurchaseFlow flow) {
        this.price = price;
        this.code = code;
        this.info = info;
        this.title = title;
        this.flow = flow;
        showState((byte) 1);
    }

    public final void handleCommand(Component component) {
        boolean back = component.equals(host.getBackCommand());
        // The buy button counts only on the confirm page. State 3 is shown before sending, so the
        // wait screen is up during the send.
        if (state == 1 && component.equals(buyButton)) {
            showState((byte) 3);
            if (sendSms(code, price)) {
                // Counted before the report, so the server gets a count that includes this
                // purchase.
                boughtCount++;
                showState((byte) 4);
                // The page stays in state 4 until LotteryResultListener sets the next state.
                checker.sendPurchase(code, title, boughtCount);
            } else {
                showState((byte) 5);
            }
        } else if ((state == 1 || state == 5) && back) {
            state = 0;
            flow.onPurchaseResult(1, "Kh\u00f4ng mua \u0111\u01b0\u1ee3c");
        } else if (state == 2 && back) {
            state = 0;
            flow.onPurchaseResult(0, "mua th\u00e0nh c\u00f4ng");
        }
    }

    /** The billing stand-in's answer for one SMS: unpaid unless a test has set paid. */
    private static boolean sendSms(String code, int price) {
        System.out.println("SMS " + code + " (" + price + "): " + (paid ? "paid" : "unpaid"));
        return paid;
    }

    private void showState(byte newState) {
        state = newState;
        // Both waiting states show only the host's wait screen. They return before clear, so no
        // page or button is built.
        if (state == 3) {
            host.showWaiting("\u0110ang g\u1eedi tin nh\u1eafn");
            return;
        }
        if (state == 4) {
            host.showWaiting("\u0110ang x\u00e1c nh\u1eadn thanh to\u00e1n");
            return;
        }
        host.clear();
        StringBuffer text = new StringBuffer();
        if (state == 1) {
            text.append(title).append('\n').append(info).append("\nGi\u00e1\uff1a").append(price);
        } else if (state == 2) {
            text.append("mua th\u00e0nh c\u00f4ng\n").append(lotteryMessage);
            if (resultIndex >= 0) {
                text.append("\nQu\u00e0\uff1a").append(GameData.smsName[resultIndex]);
            }
        } else if (state == 5) {
            text.append("Kh\u00f4ng mua \u0111\u01b0\u1ee3c\nThanh to\u00e1n ch\u01b0a \u0111\u01b0\u1ee3c x\u00e1c nh\u1eadn");
        }
        // Promotion lines follow every page. Each is an empty string when there is nothing to
        // show.
        text.append('\n').append(buyText).append('\n').append(handselText);
        host.add(new InfoText(text.toString(), "\n"));
        if (state == 1) {
            // A new button is made each time the confirm page is built, and handleCommand compares
            // against the latest one.
            buyButton = new Button("x\u00e1c nh\u1eadn mua h\u00e0ng");
            host.add(buyButton);
        }
    }

    // Accessors for LotteryResultListener, which fills the lottery fields from the server's answer.

    static String getResponse(SmsPurchaser p) {
        return p.response;
    }

    static void setResponse(SmsPurchaser p, String response) {
        p.response = response;
    }

    static void resetResult(SmsPurchaser p) {
        p.lotteryWon = false;
        p.lotteryMessage = "";
        p.resultIndex = -1;
    }

    static void setLotteryResult(SmsPurchaser p, boolean won) {
        p.lotteryWon = won;
    }

    static void setLotteryMessage(SmsPurchaser p, String message) {
        // Kept non-null so the result page never appends "null".
        p.lotteryMessage = message == null ? "" : message;
    }

    static boolean isLotteryWon(SmsPurchaser p) {
        return p.lotteryWon;
    }

    static void setNeedBuyAmount(SmsPurchaser p, int amount) {
        p.needBuyAmount = amount;
    }

    static void setHandselAmount(SmsPurchaser p, int amount) {
        p.handselAmount = amount;
    }

    static void setBoughtCount(SmsPurchaser p, int count) {
        p.boughtCount = count;
    }

    static void setReceivedCount(SmsPurchaser p, int count) {
        p.receivedCount = count;
    }

    static void updateBuyText(SmsPurchaser p) {
        // Example: needBuyAmount 5 and boughtCount 3 leave 2 purchases to go. At 5 or more the
        // line is empty.
        int left = p.needBuyAmount - p.boughtCount;
        p.buyText = left > 0 ? "Mua th\u00eam " + left + " l\u1ea7n \u0111\u1ec3 \u0111\u01b0\u1ee3c t\u1eb7ng " + p.handselAmount + " ph\u1ea7n qu\u00e0" : "";
    }

    static void updateHandselText(SmsPurchaser p) {
        // Example: 1 received of 3 reads 1/3. With no gift in the promotion the line is empty.
        p.handselText = p.handselAmount > 0 ? "Qu\u00e0 \u0111\u00e3 nh\u1eadn\uff1a" + p.receivedCount + "/" + p.handselAmount : "";
    }

    static int getPrizeType(SmsPurchaser p) {
        return BoolParser.getInt(p.response, "prizeType");
    }

    /** The prize is one of the sms products, named by its id; -1 when there is none. */
    static int toResultIndex(SmsPurchaser p, int prizeType) {
        // Only a won lottery can yield a row; otherwise the loop ends at once. The first matching
        // id wins.
        for (int i = 0; p.lotteryWon && GameData.smsId != null && i < GameData.smsId.length; i++) {
            if (GameData.smsId[i] == prizeType) {
                return i;
            }
        }
        return -1;
    }

    static void setResultIndex(SmsPurchaser p, byte index) {
        p.resultIndex = index;
    }

    static byte getState(SmsPurchaser p) {
        return p.state;
    }

    /** A new state from the server's answer rebuilds the page. */
    static void setState(SmsPurchaser p, byte state) {
        // This goes through showState rather than a field write, so the page is rebuilt for the
        // new state.
        p.showState(state);
    }
}
