import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Issue 8: the NPC's dialog names its speaker and offers a choice whose answer changes what follows. */
public class NpcChoiceTest extends StoryHarness {
    @Test
    public void refusingAndHelpingLeadDifferentWays() throws Exception {
        newGame();
        passEntryEvent();
        canvas().keyPressed(-4);
        waitFor("the NPC in reach", new Condition() {
            public boolean holds() {
                return AppState.gameScene.world.nearbyTarget != null;
            }
        });
        canvas().keyReleased(-4);

        int bandages = ItemInventory.countItem(1);
        // Refuse: she goes her way, nothing is given and she asks again next time.
        talk();
        press(-2);
        press(-5);
        waitBubble(true);
        assertEquals("Lan", speaker());
        next();
        waitBubble(true);
        assertEquals("Tôi", speaker());
        next();
        waitScriptEnd();
        assertEquals(bandages, ItemInventory.countItem(1));
        assertEquals(1, GameLoop.finishedEvent);

        // Help: she tells the code, gives two bandages and shows the map.
        talk();
        press(-5);
        waitBubble(true);
        next();
        waitSub(7);
        assertEquals(bandages + 2, ItemInventory.countItem(1));
        assertEquals(2, GameLoop.finishedEvent);
        press(-5);
        waitScriptEnd();

        // Once helped, she only warns.
        press('3');
        waitBubble(true);
        next();
        waitScriptEnd();
        assertEquals(0, sub());
    }

    /** The action key by Lan: her line, then the two answers. */
    private static void talk() throws Exception {
        press('3');
        waitBubble(true);
        assertEquals("Lan", speaker());
        next();
        waitFor("the answers", new Condition() {
            public boolean holds() {
                Object bubble = field(ChatBubble.class, "instance");
                return bubble != null && ((Byte) field(bubble, "type")).byteValue() == 2;
            }
        });
    }
}
