import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The new game's cutscene plays all its steps by itself, ends, and the event goes on. */
public class CutsceneTest extends StoryHarness {
    @Test
    public void playsItsStepsAndEnds() throws Exception {
        newGame();
        // The new game reaches sub state 6 before the cutscene's sub state 2.
        waitSub(6);
        waitSub(2);
        assertTrue(Cutscene.isActive());
        // One flag per step. Polling every 20 ms must catch each step while it is current.
        boolean[] seen = new boolean[((String[][]) field(Cutscene.class, "steps")).length];
        long end = System.currentTimeMillis() + 15000;
        // This stops after 15 s; unseen steps then fail below.
        while (sub() == 2 && System.currentTimeMillis() < end) {
            int i = (Integer) field(Cutscene.class, "index");
            if (i < seen.length) { // index passes the last step just before the scene resets
                seen[i] = true;
            }
            Thread.sleep(20);
        }
        for (int i = 0; i < seen.length; i++) {
            assertTrue("step " + i, seen[i]);
        }
        assertFalse(Cutscene.isActive());
        assertEquals(0, sub());
        assertEquals("Tôi", speaker());
    }
}
