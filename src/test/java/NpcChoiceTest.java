import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The NPC's dialog names its speaker and offers a choice whose answer changes what follows. */
public class NpcChoiceTest extends StoryHarness {
    @Test
    public void refusingAndHelpingLeadDifferentWays() throws Exception {
        newGame();
        passEntryEvent();
        // Right is held until someone is in reach.
        canvas().keyPressed(-4);
        waitFor("Lan in reach", () -> AppState.gameScene.world.nearbyTarget != null);
        canvas().keyReleased(-4);
        int bandages = ItemInventory.countItem(1);

        // Refused, she goes her way, gives nothing and asks again next time.
        talk();
        // Down then fire picks the second answer, the refusal.
        press(-2);
        press(-5);
        assertEquals("Lan", speaker());
        next();
        assertEquals("Tôi", speaker());
        next();
        waitScriptEnd();
        assertEquals(bandages, ItemInventory.countItem(1));
        // The refusal leaves finishedEvent at 1.
        assertEquals(1, GameLoop.finishedEvent);

        // Helped, she tells the code, gives two bandages and shows the map.
        talk();
        // Fire on the first answer helps her.
        press(-5);
        assertEquals("Lan", speaker());
        next();
        waitSub(7);
        assertEquals(bandages + 2, ItemInventory.countItem(1));
        assertEquals(2, GameLoop.finishedEvent);
        press(-5);
        waitScriptEnd();

        // Once helped, she only warns: no answers.
        press('3');
        assertEquals("Lan", speaker());
        next();
        waitScriptEnd();
        assertEquals(0, sub());

        // A choice with no answers closes as it opens: no bubble is left to draw or take keys.
        ChatBubble.show((byte) 2, null);
        assertFalse(ChatBubble.isShowing());
    }

    /** The action key by Lan: her line, then the two answers. */
    private static void talk() throws Exception {
        press('3');
        assertEquals("Lan", speaker());
        next();
        waitFor("the answers", () -> ChatBubble.isShowing() && ((Byte) field(field(ChatBubble.class, "instance"), "type")) == 2);
    }
}
