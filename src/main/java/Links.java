/**
 * Web addresses the game opens.
 */
public final class Links {
    /**
     * Main.openURL hands strings like this to the phone's browser.
     */
    public static final String HOME_URL = "http://localhost:8080/";
}
