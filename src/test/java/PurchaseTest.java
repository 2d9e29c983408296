import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * With the stand-in server: the locked exist mode sells its unlock; the SMS and the
 * coin payment each end in "Không mua được", nothing is unlocked, and cancelling goes back to the
 * title's menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest extends NetHarness {
    /** From the title's menu: the locked exist button, then the page's confirm soft key. */
    private static PurchaseFlow openPurchase() throws Exception {
        // States below 2 are loading or touch to start, so the menu is opened first only then;
        // after a previous test the title is already at 2.
        if (titleState() < 2) {
            toMenu();
        }
        tap(320, 290);
        // The tap replaces the title's current scene, which must be a BootState for its purchase
        // field to be read.
        Object page = field(AppState.titleScreen, "currentScene");
        assertTrue(page instanceof BootState);
        tap(40, 350);
        return (PurchaseFlow) field(page, "purchase");
    }

    private static String pageText(PurchaseFlow flow) {
        // The first entry in the page canvas's items vector holds the text the SMS test checks for
        // the failure line.
        return (String) field(((Vector) field(field(flow, "canvas"), "items")).elementAt(0), "text");
    }

    /** Cancel on the payment page, then on the method menu: the page says why and closes on back. */
    private static void cancelToTheMenu(PurchaseFlow flow) throws Exception {
        touch(600, 350);
        // The first cancel only steps the flow back to state 1, the method menu; the second
        // removes the flow from the scene.
        assertEquals(1, ((Byte) field(flow, "state")).intValue());
        touch(600, 350);
        assertNull(field(field(AppState.titleScreen, "currentScene"), "purchase"));
        assertTrue(MessageBox.isShowing());
        // Each tap closes one box, and more than one may be queued, so it keeps tapping until none
        // shows.
        while (MessageBox.isShowing()) {
            tap(320, 180);
        }
        press(-7);
        assertEquals(2, titleState());
        // Neither the bought flag nor stage 2 may be set after any of these failed paths.
        assertFalse(BootState.isBought(BootState.MODE_PRIMARY));
        assertFalse(GameLoop.isStageUnlocked(2));
    }

    private static void buyBySms(PurchaseFlow flow) throws Exception {
        choose((Component) field(flow, "smsChoice"));
        final SmsPurchaser sms = (SmsPurchaser) field(flow, "smsPurchaser");
        choose((Component) field(sms, "buyButton"));
        waitFor("the failure page", new Condition() {
            public boolean holds() {
                // State 5 is the failure page; waitFor gives up after 15 s if the flow stops
                // anywhere else.
                return ((Byte) field(sms, "state")).intValue() == 5;
            }
        });
    }

    @Test
    public void a_smsPaymentFailsAndUnlocksNothing() throws Exception {
        startGame();
        PurchaseFlow flow = openPurchase();
        buyBySms(flow);
        assertTrue(pageText(flow).startsWith("Kh\u00f4ng mua \u0111\u01b0\u1ee3c"));
        cancelToTheMenu(flow);
    }

    @Test
    public void b_aPaidSmsIsStillRefusedByTheServer() throws Exception {
        PurchaseFlow flow = openPurchase();
        // The static flag outlives this test, so finally clears it even when buyBySms times out.
        SmsPurchaser.paid = true;
        try {
            buyBySms(flow);
        } finally {
            SmsPurchaser.paid = false;
        }
        cancelToTheMenu(flow);
    }

    @Test
    public void c_coinPaymentChecksItsFieldsAndFails() throws Exception {
        PurchaseFlow flow = openPurchase();
        choose((Component) field(flow, "atmChoice"));
        AccountFlow coins = (AccountFlow) field(flow, "atmPurchaser");
        AppHost page = (AppHost) field(flow, "canvas");

        // Switching account leads to an empty login form, so the login attempt is refused with the
        // message asserted below.
        choose((Component) field(coins, "switchAccountCommand"));
        choose((Component) field(coins, "loginCommand"));
        assertEquals("Vui l\u00f2ng nh\u1eadp t\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u c\u1ee7a b\u1ea1n", message(page));
        touch(600, 350);

        choose((Component) field(coins, "registerCommand"));
        type((InputField) field(coins, "accountField"), "buyer");
        // A three-character password is refused first; the seven-character one typed below lets
        // registration go through.
        type((InputField) field(coins, "passwordField"), "123");
        type((InputField) field(coins, "phoneField"), "0912345678");
        choose((Component) field(coins, "registerButton"));
        assertEquals("\u0110\u1ed9 d\u00e0i m\u1eadt kh\u1ea9u ph\u1ea3i t\u1eeb 6 \u0111\u1ebfn 15 k\u00fd t\u1ef1", message(page));
        type((InputField) field(coins, "passwordField"), "secret1");
        choose((Component) field(coins, "registerButton"));
        // Registered, then logged in: the welcome page offers the buy.
        final AccountFlow flowOfCoins = coins;
        final Vector items = (Vector) field(page, "items");
        // Waits until the buy command is both set and among the page's items, since choose taps
        // its position on that page.
        waitFor("the logged-in page", new Condition() {
            public boolean holds() {
                Object buy = field(flowOfCoins, "confirmCommand");
                return buy != null && items.contains(buy);
            }
        });
        choose((Component) field(coins, "confirmCommand"));
        assertTrue(message(page).startsWith("Kh\u00f4ng mua \u0111\u01b0\u1ee3c"));
        cancelToTheMenu(flow);
    }
}
