import static org.junit.Assert.assertTrue;

import org.junit.Before;

/**
 * Combat tests play a new story game from the title (the opening story runs once per class), then
 * start each test on map 1 built afresh. Heroes and monsters are put in place with setPosition, the
 * call the game's map loads use, where walking there by keys would only make the test long.
 */
public abstract class CombatHarness extends GameHarness {
    static Hero hero() {
        return GameLoop.player;
    }

    static Monster monster(int id) {
        for (int i = 0; i < Monster.monsters.size(); i++) {
            Monster m = (Monster) Monster.monsters.elementAt(i);
            if (m.id == id) {
                return m;
            }
        }
        // This returns null when no monster with that id is on the field.
        return null;
    }

    static boolean playing() {
        GameScene s = AppState.gameScene;
        // Free means on the map in state 3, no sub state, the map ready, and no event, box or
        // cutscene running.
        return s != null && s.state == 3 && s.subState == 0 && s.map.ready && GameScene.canAct()
                && !EventTrigger.isActive() && !MessageBox.isShowing();
    }

    /** Plays on until the world is free: cutscenes skipped (right soft key), boxes confirmed. */
    static void untilPlaying(int boxKey) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int calm = 0;
        // Four free polls in a row, about 0.4 s, are needed, so a box that opens just after one
        // free frame resets the count.
        while (calm < 4) {
            assertTrue("the world gets free", System.currentTimeMillis() < end);
            calm = playing() ? calm + 1 : 0;
            GameScene s = AppState.gameScene;
            if (calm == 0 && s != null && s.state == 3) {
                // Sub state 2 is a cutscene, which the right soft key skips.
                if (s.subState == 2) {
                    press(-7);
                } else if (MessageBox.isShowing()) {
                    press(boxKey);
                } else if (ChatBubble.isShowing()) {
                    press(-5);
                }
            }
            Thread.sleep(100);
        }
    }

    /** A new story game through the title once; each test starts on map 1 built afresh, without
     * its attack's waves (ChallengeTest plays those). */
    @Before
    public void enterPlay() throws Exception {
        // Only the first test of a class plays through the title; later tests reuse the game.
        if (AppState.gameScene == null) {
            startGame();
            // These are the title's tap positions for a new story game; a changed title layout
            // breaks them.
            int[][] taps = {{320, 200}, {165, 290}, {165, 290}, {321, 150}, {321, 150}};
            for (int i = 0; i < taps.length; i++) {
                Thread.sleep(700);
                tap(taps[i][0], taps[i][1]);
            }
            untilPlaying(-5);
        }
        // Map 1 is reloaded so that every test starts from its own monsters and positions.
        AppState.gameScene.map.load(1);
        AttackMode.exit();
    }

    static void put(Character c, int x, int y, int dir) {
        c.setPosition((short) x, (short) y);
        c.setFacing((byte) dir);
    }

    /** Holds fire (device -5 = game 8) until the condition holds. */
    static void fireUntil(String what, Condition c) throws InterruptedException {
        canvas().keyPressed(-5);
        try {
            waitFor(what, c);
        } finally {
            // Fire is released even when the wait fails, so the next test does not start with it
            // held.
            canvas().keyReleased(-5);
        }
    }

    static void waitFree(final Hero h) throws InterruptedException {
        waitFor("the hero free to act", new Condition() {
            public boolean holds() {
                return h.canMove();
            }
        });
    }

}
