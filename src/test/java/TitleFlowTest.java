import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 5: the title flow as a player runs it, from the MIDlet's start. */
public class TitleFlowTest extends GameHarness {
    @Test
    public void loadsThenTouchShowsTheMenu() throws Exception {
        startGame();
        assertEquals(1, titleState());
        tap(320, 200);
        assertEquals(2, titleState());
        assertTrue(AppState.instance.frameCount > 0);
    }
}
