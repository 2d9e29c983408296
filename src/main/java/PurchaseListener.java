/**
 * Listener of a purchase (PurchaseFlow and whoever opens it): status 0 is paid, any other status
 * is not paid; showMessage passes a text on to the screen that opened the purchase.
 */
public interface PurchaseListener {
    /**
     * Only status 0 means paid. message goes along with any outcome.
     */
    void onPurchaseResult(int status, String message);

    void showMessage(String message);
}
