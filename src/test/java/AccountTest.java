import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * With the stand-in server: from the game's upload entry a new player registers, logs
 * in, edits the profile and goes back to the game; the score then uploads and shows in the
 * title's ranking. The form's checks and the server's refusal each show their message.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends NetHarness {
    /** The in-game menu's last entry (Hệ thống), its first entry (upload the score), confirmed. */
    private static void upload() throws Exception {
        // The left soft key opens the in-game menu. Seven downs from its first entry reach the
        // last one, so a menu with a different entry count needs a different number here.
        press(-6);
        for (int i = 0; i < 7; i++) {
            press(-2);
        }
        // The first fire enters the system entry and the second takes its first item, the upload,
        // which answers with a box.
        press(-5);
        press(-5);
        confirmBox();
    }

    /** Presses the confirm key until the box showing now has taken it. */
    private static void confirmBox() throws Exception {
        waitFor("a message box", new Condition() {
            public boolean holds() {
                return MessageBox.isShowing();
            }
        });
        // This is the box to get past. The loop also ends when another box takes its place, as a
        // yes that opens a second question does.
        Object box = field(MessageBox.class, "current");
        // The game canvas itself, since yes may put the login form on the display.
        GameCanvas game = canvas();
        // The loop tries at most 100 presses of about 120 ms each, roughly 12 s, and stops as soon
        // as the current box is another one or none.
        for (int i = 0; i < 100 && field(MessageBox.class, "current") == box; i++) {
            game.keyPressed(-6);
            Thread.sleep(60);
            game.keyReleased(-6);
            Thread.sleep(60);
        }
    }

    @Test
    public void a_newPlayerRegistersLogsInAndEditsTheProfile() throws Exception {
        startGame();
        // What the story's ending does (Script "ending"): the exist mode, which uploads, opens.
        GameLoop.selectedDifficulty = 1;
        GameLoop.markCleared();
        toMenu();
        tap(320, 290);
        tap(165, 290);
        waitFor("the map", new Condition() {
            public boolean holds() {
                // The menu key only reaches the game once the map is loaded and the hero can act.
                return AppState.gameScene.state == 3 && GameScene.isInMainMap() && GameScene.canAct();
            }
        });
        // Not logged in: the upload asks to log in first, and yes opens the account form.
        upload();
        // upload() confirmed the upload itself; this confirms the login question that follows it.
        confirmBox();
        waitFor("the login form", new Condition() {
            public boolean holds() {
                return current() instanceof LoginScreen;
            }
        });
        // The game stays paused while the form is on the display. The end of the test checks that
        // leaving the form resumes it.
        assertTrue(AppState.instance.paused);
        LoginScreen login = (LoginScreen) current();
        AppHost page = (AppHost) field(login, "screen");

        // Login with both fields empty is answered by the form's own check.
        choose((Component) field(login, "loginButton"));
        assertEquals("Vui l\u00f2ng nh\u1eadp t\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u c\u1ee7a b\u1ea1n", message(page));

        // The register page also asks for a phone. The one-letter account below is refused by the
        // form with its own message.
        choose((Component) field(login, "registerButton"));
        type((InputField) field(login, "accountField"), "a");
        type((InputField) field(login, "passwordField"), "secret1");
        type((InputField) field(login, "phoneField"), "0912345678");
        choose((Component) field(login, "submitButton"));
        assertEquals("\u0110\u1ed9 d\u00e0i t\u00e0i kho\u1ea3n ph\u1ea3i t\u1eeb 2 \u0111\u1ebfn 15 k\u00fd t\u1ef1", message(page));
        type((InputField) field(login, "accountField"), "player1");
        choose((Component) field(login, "submitButton"));
        message(page);
        // State 2 is the profile page, the same state the wait below looks for. A successful
        // registration lands there.
        assertEquals(2, ((Byte) field(login, "state")).intValue());

        // Another login on the same form: the server refuses a wrong password.
        choose((Component) field(login, "transferButton"));
        type((InputField) field(login, "passwordField"), "wrong12");
        choose((Component) field(login, "loginButton"));
        assertEquals("Sai t\u00e0i kho\u1ea3n ho\u1eb7c m\u1eadt kh\u1ea9u", message(page));
        type((InputField) field(login, "passwordField"), "secret1");
        choose((Component) field(login, "loginButton"));
        // The server answers asynchronously, so the profile is waited for rather than read at
        // once.
        waitFor("the profile", new Condition() {
            public boolean holds() {
                return ((Byte) field(current(), "state")).intValue() == 2;
            }
        });

        // Edit the profile's nick and keep it. The kept value is what the ranking shows in test b.
        choose((Component) field(login, "repairButton"));
        type((InputField) field(login, "nickField"), "Zed");
        choose((Component) field(login, "keepButton"));
        message(page);
        assertEquals(2, ((Byte) field(login, "state")).intValue());
        // Index 2 of the account fields holds the nick.
        assertEquals("Zed", ScoreManager.getAccountFields()[2]);

        // This touch leaves the form, which puts the game canvas back on the display and unpauses
        // the game.
        touch(600, 350);
        assertSame(canvas(), current());
        assertFalse(AppState.instance.paused);
    }

    /**
     * This test runs after a_ (the methods are sorted by name) and relies on the logged-in account
     * and the open menu that test leaves.
     */
    @Test
    public void b_theUploadedScoreShowsInTheRanking() throws Exception {
        // Back in the game the system menu is still open on its upload entry.
        press(-5);
        // This confirms the upload question. The result then comes in its own box once the
        // connection is over.
        confirmBox();
        waitFor("the server's answer", new Condition() {
            public boolean holds() {
                return !ScoreManager.isConnecting() && MessageBox.isShowing();
            }
        });
        confirmBox();
        // Back to the title (the system menu's last entry), then the exist mode's ranking.
        ItemList menu = (ItemList) field(field(AppState.gameScene, "subScreen"), "menu");
        while (!menu.getSelectedItem().equals("Tranh ch\u00ednh")) {
            press(-2);
        }
        // Leaving for the title asks for confirmation.
        press(-5);
        confirmBox();
        startGame();
        toMenu();
        // From the title menu, two taps at the same spot open the exist mode and then its ranking.
        tap(320, 290);
        tap(320, 290);
        waitFor("the ranking", new Condition() {
            public boolean holds() {
                return titleState() == 3;
            }
        });
        String[][] rows = (String[][]) field(field(AppState.titleScreen, "currentScene"), "rows");
        // There is one row, the only player who uploaded, shown under the nick kept in test a.
        assertEquals(1, rows.length);
        assertEquals("1", rows[0][0]);
        assertEquals("Zed", rows[0][1]);
        assertTrue(Integer.parseInt(rows[0][2]) > 0);
        // The right soft key leaves the ranking for the title menu, state 2.
        press(-7);
        assertEquals(2, titleState());
    }
}
