import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Exist and Drive on the title, locked (BootState sells them, unpaid) and then open. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleModesTest extends TitleHarness {
    /**
     * Runs before b_, which goes on from the menu this test leaves, with stage 2 still locked.
     */
    @Test
    public void a_lockedModesOpenBootStateAndStayUnpaid() throws Exception {
        openMenu();
        assertFalse(GameLoop.isStageUnlocked(2));
        tap(EXIST);
        assertEquals(3, titleState());
        assertEquals(BootState.MODE_PRIMARY, ((Byte) field(scene(), "mode")).byteValue());

        // Confirm, pay by SMS, confirm the buy: the billing stand-in answers unpaid.
        press(-6);
        press(-6);
        press(-6);
        // Back from the failure page to the payment methods, back again: the purchase is given up.
        press(-7);
        press(-7);
        // Backing out of the payment methods drops the purchase and shows a message.
        assertNull(field(scene(), "purchase"));
        assertTrue(MessageBox.isShowing());
        dismissMessage();
        // Nothing is bought or unlocked after the unpaid attempt.
        assertFalse(BootState.isBought(BootState.MODE_PRIMARY));
        assertFalse(GameLoop.isStageUnlocked(2));
        assertEquals(3, titleState());
        press(-7);
        assertEquals(2, titleState());

        tap(DRIVE);
        assertEquals(BootState.MODE_DRIVE_ALT, ((Byte) field(scene(), "mode")).byteValue());
        tap(620, 350); // the back soft key
        assertEquals(2, titleState());
        assertTrue(shown("storyButton"));
    }

    @Test
    public void b_clearedStoryOpensTheModes() throws Exception {
        // What the story's ending does (Script "ending"); a test cannot play the story through.
        GameLoop.selectedDifficulty = 1;
        GameLoop.markCleared();

        // The bought difficulty is now offered for sale from the popup.
        tap(STORY);
        tap(NEW);
        ItemList popup = popup();
        // The middle of the last row, the bought difficulty.
        int y = popup.y + popup.rowHeight * (popup.getCount() - 1) + popup.rowHeight / 2;
        tap(320, y);
        tap(320, y);
        // Once the story is cleared, the last row opens BootState's sale screen instead of a
        // description.
        assertEquals(BootState.MODE_DRIVE, ((Byte) field(scene(), "mode")).byteValue());
        // Back from BootState; the outside tap closes the popup; RETURN brings back the main
        // buttons.
        press(-7);
        tap(30, 60);
        tap(RETURN);

        tap(EXIST);
        assertTrue(shown("startButton") && shown("rankingButton") && shown("returnButton"));
        // EXIST sets stage 2. DRIVE below sets stage 1, and START keeps it.
        assertEquals(2, GameLoop.stage);
        // Ranking asks the server; with or without one, an answer comes back to the title.
        tap(RANKING);
        waitFor("the rank list answer", new Condition() {
            public boolean holds() {
                // Either answer ends the wait once no connection is running: a message, or the
                // rank list (state 3).
                return !ScoreManager.isConnecting() && (MessageBox.isShowing() || titleState() == 3);
            }
        });
        dismissMessage();
        // Only the rank list needs the back key to get to the title.
        if (titleState() == 3) {
            press(-7);
        }
        tap(RETURN);

        tap(DRIVE);
        assertEquals(1, GameLoop.stage);
        tap(START);
        assertEquals(5, AppState.mode);
        assertEquals(1, GameLoop.stage);
    }
}
