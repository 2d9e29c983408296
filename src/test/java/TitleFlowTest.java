import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The title flow as a player runs it, from the MIDlet's start: the story branch. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleFlowTest extends TitleHarness {
    /**
     * Runs first by name order. b_ goes on from the main menu this test leaves, without calling
     * startGame.
     */
    @Test
    public void a_loadingTouchStoryLoadAndReturn() throws Exception {
        startGame();
        assertEquals(1, titleState());
        assertTrue(AppState.instance.frameCount > 0);
        openMenu();
        assertTrue(shown("storyButton") && shown("exitButton") && shown("moreButton"));
        tap(STORY);
        assertTrue(shown("newButton") && shown("loadButton") && shown("returnButton"));
        assertFalse(shown("storyButton"));

        tap(LOAD);
        assertEquals(3, titleState());
        assertTrue(scene() instanceof SaveSlotPanel);
        // -7 backs out of the slot panel to state 2, where no scene is left.
        press(-7);
        assertEquals(2, titleState());
        assertNull(scene());

        tap(RETURN);
        assertTrue(shown("storyButton") && shown("existButton"));
        assertFalse(shown("returnButton"));
    }

    @Test
    public void b_newGameFromTheDifficultyPopup() throws Exception {
        tap(STORY);
        tap(NEW);
        ItemList popup = popup();
        assertNotNull(popup);
        assertEquals(GameData.difficultyIds.length, popup.getCount());

        // The last row is the bought difficulty: locked, so its description shows and no game starts.
        int last = GameData.difficultyIds.length - 1;
        assertFalse(GameLoop.enemyAvailable[last]);
        // The middle of the last row. For example, y 100, rowHeight 30 and last 3 give 205.
        int y = popup.y + popup.rowHeight * last + popup.rowHeight / 2;
        tap(320, y);
        // The first tap selects the row and the second acts on it.
        tap(320, y);
        assertTrue(MessageBox.isShowing());
        // Mode 0 still means no game started.
        assertEquals(0, AppState.mode);
        dismissMessage();
        assertFalse(MessageBox.isShowing());

        // A tap beside the popup closes it; the menu under it is still the story's.
        tap(30, 60);
        assertNull(popup());
        tap(NEW);
        y = popup().y + popup().rowHeight / 2;
        tap(320, y);
        tap(320, y);
        // The first row is difficulty 1, and mode 5 is a running game.
        assertEquals(1, GameLoop.selectedDifficulty);
        assertEquals(5, AppState.mode);
        assertNotNull(AppState.gameScene);

        waitFor("the game", new Condition() {
            public boolean holds() {
                return ((Byte) field(AppState.gameScene, "state")).byteValue() > 1;
            }
        });
        // Back to the title as the game menu's "main page" confirm does (MessageBox choice 2).
        AppState.instance.exitToMenu();
        openMenu();
        // Back on the title, the popup from before is gone.
        assertNull(popup());
        tap(STORY);
        assertTrue(shown("newButton"));
    }
}
