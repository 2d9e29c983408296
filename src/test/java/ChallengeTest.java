import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 9: the challenge list from the game menu (row 5 in the story). */
public class ChallengeTest extends MenuHarness {
    /** Fire on the challenge row; waits for its map and gives the challenge then current. */
    private static int pick(final int row) throws Exception {
        press(-5);
        waitFor("the challenge map", () -> AppState.gameScene.map.getId() == GameData.challengeMapIds[row]
                && AppState.gameScene.map.ready);
        return ListPanel.currentChallenge;
    }

    @Test
    public void pickingAChallengeLoadsItsMap() throws Exception {
        enterGame();
        assertTrue(openMenuEntry(5) instanceof ListPanel);
        // The map's load clears the challenge once; the pick must outlive that.
        assertEquals(GameData.challengeIds[0], pick(0));
        backToMap();
    }

    @Test
    public void lockedChallengeRefusedUntilItsConditionHolds() throws Exception {
        enterGame();
        // Challenge 2 opens once challenge 1 has a star.
        GameLoop.challengeStars[0] = 0;
        int current = ListPanel.currentChallenge;
        int map = AppState.gameScene.map.getId();
        openMenuEntry(5);
        press(-2);
        press(-5);
        assertTrue(screen() instanceof ListPanel);
        assertEquals(current, ListPanel.currentChallenge);
        assertEquals(map, AppState.gameScene.map.getId());
        closedBox();
        backToMap();
        GameLoop.challengeStars[0] = 1;
        openMenuEntry(5);
        press(-2);
        assertEquals(GameData.challengeIds[1], pick(1));
        backToMap();
    }
}
