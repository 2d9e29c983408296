import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The challenge list from the game menu (row 5 in the story). */
public class ChallengeTest extends MenuHarness {
    /** Fire on the challenge row; waits for its map and gives the challenge then current. */
    private static int pick(final int row) throws Exception {
        press(-5);
        // The id changes before the load finishes, so ready is awaited too.
        waitFor("the challenge map", () -> AppState.gameScene.map.getId() == GameData.challengeMapIds[row]
                && AppState.gameScene.map.ready);
        // The pick is read after the load, because the load clears the challenge once.
        return ListPanel.currentChallenge;
    }

    /** Each monster on the field takes a blow that kills it (shooting is CombatTest's), until the
     * attack ends. */
    private static void beatWaves() throws Exception {
        // This gives 20 s of invincibility, so the monsters' blows do not end the run while the
        // waves are cleared.
        GameLoop.player.startEffect(20000);
        waitFor("the waves beaten", () -> {
            for (int i = 0; i < Monster.monsters.size(); i++) {
                Monster m = (Monster) Monster.monsters.elementAt(i);
                // Each poll hits every monster then on the field, including those a later wave
                // brings in.
                m.takeDamage(999, m.posX, m.posY, 0, 0, null);
            }
            return !AttackMode.isActive();
        });
    }

    @Test
    public void pickingAChallengeLoadsItsMap() throws Exception {
        enterGame();
        // The challenge's map holds an attack mode; its waves wait 1 s here, not 10 and 20.
        int attack = GameData.indexOfShort(GameData.attackModeSceneIds, GameData.challengeMapIds[0]);
        assertTrue("an attack on the challenge's map", attack >= 0);
        // This makes two waves, one second apart.
        GameData.attackModeWaveDelays[attack] = new byte[] {1, 1};
        int stars = GameLoop.challengeStars[0];
        assertTrue(openMenuEntry(5) instanceof ListPanel);
        // The map's load clears the challenge once; the pick must outlive that.
        assertEquals(GameData.challengeIds[0], pick(0));
        backToMap();
        assertTrue(AttackMode.isActive());
        beatWaves();
        assertEquals(stars + 1, GameLoop.challengeStars[0]);
    }

    /** An attack whose row gives no spawn rect counts its waves down all the same, and ends. */
    @Test
    public void attackWithoutSpawnRectsEnds() throws Exception {
        enterGame();
        int attack = GameData.indexOfShort(GameData.attackModeSceneIds, (short) AppState.gameScene.map.getId());
        short[] rects = GameData.attackModeSpawnRects[attack];
        // A null spawn rect must not stop the waves from counting down.
        GameData.attackModeSpawnRects[attack] = null;
        GameData.attackModeWaveDelays[attack] = new byte[] {1, 1};
        AttackMode.enter(GameData.attackModeIds[attack]);
        beatWaves();
        GameData.attackModeSpawnRects[attack] = rects;
    }

    @Test
    public void lockedChallengeRefusedUntilItsConditionHolds() throws Exception {
        enterGame();
        // Challenge 2 opens once challenge 1 has a star.
        GameLoop.challengeStars[0] = 0;
        int current = ListPanel.currentChallenge;
        int map = AppState.gameScene.map.getId();
        openMenuEntry(5);
        // Down moves to the second row, challenge 2, which is locked while challenge 1 has no
        // star.
        press(-2);
        press(-5);
        // The refused pick leaves the list open, with the current challenge and the map unchanged.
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
