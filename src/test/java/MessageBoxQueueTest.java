import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Info, notice and confirm boxes wait in one queue; the revive box starts invincibility. */
public class MessageBoxQueueTest extends StoryHarness {
    private static int type() {
        Object box = field(MessageBox.class, "current");
        // -1 when no box is showing.
        return box == null ? -1 : (Byte) field(box, "type");
    }

    @Test
    public void boxesTakeTurnsAndAnswer() throws Exception {
        newGame();
        passEntryEvent();
        // A blow that takes all his health, as Monster deals it (no tap can time one): he falls,
        // gets up at the entry, and an info box says so.
        GameLoop.player.takeDamage(GameLoop.player.stats[1], 0, 0, 0, 0, null);
        assertEquals(0, type());
        assertTrue(GameState.justRevived);
        // Boxes asked for while one shows wait their turn (the game's callers make these calls).
        MessageBox.showNotice("Thông báo", 3000);
        MessageBox.showConfirm("Về màn hình chính?", (byte) 2);
        MessageBox.showConfirm("Về màn hình chính?", (byte) 2);
        // The down key leaves the info box showing.
        press(-2);
        assertEquals(0, type());
        // At most 4 taps finish the typing and close the info box. Closing it ends justRevived and
        // starts 10000 ms of invincibility.
        for (int i = 0; i < 4 && type() == 0; i++) {
            tap(320, 180);
        }
        assertFalse(GameState.justRevived);
        assertTrue((Boolean) field(GameLoop.player, "invincibleActive"));
        assertEquals(10000, field(GameLoop.player, "effectDuration"));

        // The notice ignores keys and closes by itself after 500 ms, whatever was asked.
        assertEquals(2, type());
        long shown = System.currentTimeMillis();
        // The notice ignores the left soft key.
        press(-6);
        assertEquals(2, type());
        waitFor("the first confirm", () -> type() == 1);
        long lasted = System.currentTimeMillis() - shown;
        // 300 to 1500 ms brackets the 500 ms with polling slack.
        assertTrue("notice lasted " + lasted, lasted > 300 && lasted < 1500);

        // "No" drops the first confirm and play goes on; "yes" on the second goes to the title.
        press(-7);
        assertEquals(1, type());
        // Mode 5 is still play. The second confirm's yes brings mode 0, the title.
        assertEquals(5, AppState.mode);
        tapYes();
        assertEquals(-1, type());
        assertEquals(0, AppState.mode);
    }
}
