import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The story's sub states 6, 2, 7, 3, 9 and 8 each open and close as a player meets them. */
public class StorySubStatesTest extends StoryHarness {
    @Test
    public void eachOpensAndCloses() throws Exception {
        newGame();
        // Map 1's first wave comes in beside the store's door, and on some runs it brought the
        // hero down on his way there; this test plays without the map's attack (ChallengeTest's).
        AttackMode.exit();
        // 6 closes by itself; 2 is skipped with the right soft key.
        waitSub(6);
        waitSub(2);
        press(-7);
        assertEquals(0, sub());
        assertFalse(Cutscene.isActive());
        // Waits for the bubble; the speaker's name is not checked here.
        speaker();
        next();
        waitScriptEnd();

        // 7: the world menu's map entry; the cursor moves, the right soft key closes it.
        press(-7);
        // From the world menu, one row down and fire reaches the map entry.
        press(-2);
        press(-5);
        assertEquals(7, sub());
        int place = (Integer) field(MapPanel.class, "selected");
        press(-2);
        // The cursor wraps: down from the last place gives 0.
        assertEquals((place + 1) % MapPanel.placeMaps.length, field(MapPanel.class, "selected"));
        press(-7);
        assertEquals(0, sub());

        // 3: the crate. Given up it pays nothing; forced with taps it pays 100.
        walk(-2, 420);
        walk(-4, 130);
        int money = GameLoop.money;
        press('3');
        assertEquals(3, sub());
        press(-7);
        assertEquals(0, sub());
        assertEquals(money, GameLoop.money);
        press('3');
        // Five taps force the crate, which pays exactly 100.
        for (int i = 0; i < 5; i++) {
            tap(320, 150);
        }
        waitFor("the crate's money", () -> sub() == 0 && GameLoop.money > money);
        assertEquals(money + 100, GameLoop.money);
        waitFor("the notice's end", () -> !MessageBox.isShowing());

        // 9: the store's door, stepped on. A wrong code is refused, the right soft key leaves
        // down the fail branch; stepped on again, the right code opens it.
        GameLoop.player.setPosition((short) 500, (short) 320); // a walk of seconds
        stepOnDoor();
        // Enters a one-digit wrong code and confirms it with -6.
        press('1');
        press(-6);
        assertEquals(9, sub());
        assertTrue(MessageBox.isShowing());
        waitFor("the notice's end", () -> !MessageBox.isShowing());
        press(-7);
        assertEquals(0, sub());
        speaker();
        next();
        waitScriptEnd();
        // Bandages (item 1) are counted before the right code, so the +1 below is the door's
        // reward.
        int bandages = ItemInventory.countItem(1);
        // Back to the left, off the door, so the next hold on right steps onto it again.
        walk(-3, 510);
        stepOnDoor();
        press('2');
        press('5');
        press('8');
        press('0');
        press(-5);
        assertEquals(0, sub());
        waitFor("the door's box", () -> MessageBox.isShowing());
        closeBox(-5);
        waitScriptEnd();
        assertEquals(bandages + 1, ItemInventory.countItem(1));
        assertEquals(3, GameLoop.finishedEvent);

        // 8: the rope over the river, agreed to and given up.
        toRiver();
        closeBox(-6);
        waitSub(8);
        press(-7);
        assertEquals(0, sub());
        speaker();
        next();
        waitScriptEnd();
        // Giving up the rope leaves finishedEvent at 3, as the door left it.
        assertEquals(3, GameLoop.finishedEvent);
    }

    private static void stepOnDoor() throws Exception {
        // Holds right until the door's sub state 9 opens, then lets go.
        canvas().keyPressed(-4);
        waitSub(9);
        canvas().keyReleased(-4);
    }
}
