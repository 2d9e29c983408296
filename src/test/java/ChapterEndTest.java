/*
 * Plays a new story game to the river, steers the rope crossing by keys, then checks that the
 * chapter box leads to the ending slides and that the title comes back with the game scene gone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rope crossed ends the chapter; the ending slides play and the title comes back. */
public class ChapterEndTest extends StoryHarness {
    @Test
    public void slidesAfterTheChapterReturnToTheTitle() throws Exception {
        newGame();
        passEntryEvent();
        toRiver();
        tapYes();
        waitSub(8);
        // Across the rope: push the wind (keys up and down) against the drift of the rope ahead.
        long end = System.currentTimeMillis() + 15000;
        while (sub() == 8 && System.currentTimeMillis() < end) {
            Object game = field(RopeCrossing.class, "game");
            if (game != null) {
                Object[] rope = (Object[]) field(game, "rope");
                // drift is how far the last rope segment sits from y 180; past 8 px either way the
                // wanted wind opposes it, e.g. a segment at 195 gives drift 15 and wanted -2, so
                // with wind 0 key -1 is pressed until wind falls to -2.
                int drift = TrailSegment.getY((TrailSegment) rope[rope.length - 1]) - 180;
                int wanted = drift > 8 ? -2 : drift < -8 ? 2 : 0;
                int wind = (Byte) field(game, "wind");
                int key = wind > wanted ? -1 : wind < wanted ? -2 : 0;
                if (key != 0) {
                    canvas().keyPressed(key);
                    canvas().keyReleased(key);
                }
            }
            Thread.sleep(10);
        }
        waitSub(2);
        press(-7);
        waitFor("the chapter's box", () -> MessageBox.isShowing());
        assertEquals(4, GameLoop.finishedEvent);
        assertNull(AppState.instance.slides);
        // At most four taps, stopping as soon as no box shows.
        for (int i = 0; i < 4 && MessageBox.isShowing(); i++) {
            tap(320, 180);
        }
        waitFor("the slides", () -> AppState.instance.slides != null);
        assertTrue(GameLoop.stageCleared[GameData.indexOfShort(GameData.difficultyIds, GameLoop.selectedDifficulty)]);
        waitFor("the title", () -> AppState.instance.slides == null && AppState.mode == 0 && titleState() >= 1);
        assertNull(AppState.gameScene);
    }
}
