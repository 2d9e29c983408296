import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The world as a player runs it - a new story game from the title, then walking by keys
 * and by the touch pad, dashing, walls, talking to the NPC and the exit (map 1 of map.txt: entry
 * 80,300, NPC at 150,300, top wall up to y 60, exit x 0..40 to map 2). The exit runs last: map 2
 * opens with its own story event.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest extends GameHarness {
    private static Hero hero() {
        return GameLoop.player;
    }

    /** Once per run: title, story, New, first difficulty; the opening story plays to its end. */
    @Before
    public void enterPlay() throws Exception {
        // Only the first test finds no scene and runs the start-up. Later tests reuse the running
        // game, so each depends on the ones before it in name order.
        if (AppState.gameScene == null) {
            startGame();
            tap(320, 200);
            // The menu buttons take a moment to come in after each tap.
            Thread.sleep(400);
            tap(165, 290);
            Thread.sleep(400);
            tap(165, 290);
            waitFor("the difficulty list", new Condition() {
                public boolean holds() {
                    return field(AppState.titleScreen, "popup") != null;
                }
            });
            tap(321, 150);
            tap(321, 150);
            // The opening story gets at most 20 s to play out before the assertion below fails.
            long end = System.currentTimeMillis() + 20000;
            // The opening event's last line sets story progress 1.
            while (!playing() || GameLoop.finishedEvent < 1) {
                assertTrue("the opening story ends", System.currentTimeMillis() < end);
                GameScene s = AppState.gameScene;
                // The dialogue advances only while a bubble or sub-state 2 is up. Pressing at
                // other times would act on the map.
                if (s != null && s.state == 3 && (ChatBubble.isShowing() || s.subState == 2)) {
                    press(-5);
                }
                Thread.sleep(100);
            }
        } else {
            // Back to map 1's entry between tests: the load an exit runs (MapController.load).
            AppState.gameScene.map.load(1);
            Thread.sleep(100);
        }
    }

    private static String diag() {
        GameScene s = AppState.gameScene;
        return " state " + s.state + "/" + s.subState + " ready " + s.map.ready + " canAct " + GameScene.canAct() + " event "
                + EventTrigger.isActive() + " bubble " + ChatBubble.isShowing() + " box " + MessageBox.isShowing() + " hero " + hero().state
                + " canMove " + hero().canMove() + " progress " + GameLoop.finishedEvent + " busy " + GameScene.busy + " eventMode " + GameScene.eventMode + " locked " + GameScene.locked;
    }

    private static boolean playing() {
        GameScene s = AppState.gameScene;
        // This requires the map to be ready, actions to be allowed and no event to be running.
        // Until then, key input may not move the hero.
        return s != null && s.state == 3 && s.subState == 0 && s.map.ready && GameScene.canAct()
                && !EventTrigger.isActive();
    }

    /** Holds a device key for ms milliseconds. */
    private static void hold(int key, int ms) throws InterruptedException {
        canvas().keyPressed(key);
        Thread.sleep(ms);
        canvas().keyReleased(key);
        Thread.sleep(100);
    }

    /** Holds a device key until the condition holds (at most 15 s). */
    private static void walkUntil(int key, String what, Condition until) throws InterruptedException {
        canvas().keyPressed(key);
        try {
            waitFor(what, until);
        } finally {
            canvas().keyReleased(key);
        }
        Thread.sleep(100);
    }

    /** Holds a device key until the hero has not moved for 200 ms. */
    private static void walkToStop(int key) throws InterruptedException {
        canvas().keyPressed(key);
        try {
            long end = System.currentTimeMillis() + 10000;
            int at;
            do {
                // This packs the position into one int, e.g. 80,300 gives 80300. Two positions
                // stay distinct only while posY is within 0..999.
                at = hero().posX * 1000 + hero().posY;
                Thread.sleep(200);
            } while (at != hero().posX * 1000 + hero().posY && System.currentTimeMillis() < end);
        } finally {
            canvas().keyReleased(key);
        }
        Thread.sleep(100);
    }

    private static void holdPad(int x, int y, int ms) throws InterruptedException {
        canvas().pointerPressed(x, y);
        Thread.sleep(ms);
        canvas().pointerReleased(x, y);
        Thread.sleep(100);
    }

    @Test
    public void test1NewGameShowsTheMapWithTheHero() {
        GameScene s = AppState.gameScene;
        assertEquals(1, s.map.getId());
        assertEquals(80, hero().posX);
        assertEquals(300, hero().posY);
        boolean inList = false;
        for (int i = 0; i < GameScene.entityList.entities.length; i++) {
            inList |= GameScene.entityList.entities[i] == hero();
        }
        assertTrue("the hero is on the map", inList);
        // The camera keeps him on the 640 x 360 screen.
        assertTrue(hero().posX >= WorldMap.originX && hero().posX < WorldMap.originX + 640);
        assertTrue(hero().posY >= WorldMap.originY && hero().posY < WorldMap.originY + 360);
    }

    @Test
    public void test2HeroWalksByKeysAndStopsOnRelease() throws Exception {
        hold(-2, 400);
        assertEquals(80, hero().posX);
        assertTrue("walked down: " + hero().posY + diag(), hero().posY > 320);
        // A walk down leaves direction 0.
        assertEquals(0, hero().direction);
        assertEquals("standing once the key is up", 0, hero().state);
        int y = hero().posY;
        Thread.sleep(200);
        assertEquals(y, hero().posY);
    }

    @Test
    public void test3HeroWalksByTheTouchPad() throws Exception {
        // The pad: centre (70, 260) for the 100-wide image; its left part sends key 2.
        holdPad(40, 260, 300);
        assertTrue("walked left: " + hero().posX, hero().posX < 70);
        assertEquals(2, hero().direction);
        assertEquals(0, hero().state);
        assertTrue("the pad key is released", !AppState.isKeyPressed(2));
    }

    @Test
    public void test4SecondPressWithin399msDashesForThirtyEnergy() throws Exception {
        int full = hero().stats[3];
        // The energy bar must start full. The later expectation of full - 30 assumes this.
        assertEquals(hero().stats[2], full);
        canvas().keyPressed(-1);
        assertEquals("one press walks", 1, hero().state);
        Thread.sleep(100);
        canvas().keyReleased(-1);
        Thread.sleep(100);
        int y = hero().posY;
        canvas().keyPressed(-1);
        // This second press comes about 100 ms after the first was released, inside the 399 ms
        // window.
        assertEquals(2, hero().state);
        assertEquals(full - 30, hero().stats[3]);
        canvas().keyReleased(-1);
        // The 400 ms wait lets the whole dash play out before the distance is measured.
        Thread.sleep(400);
        // Eight frames of 6 pixels (a walk step of 4 may fall between), without the key held.
        int d = y - hero().posY;
        // Eight frames of 6 give 48, and one walk step of 4 either way gives the range 44..52.
        assertTrue("dashed " + d, d >= 44 && d <= 52);
        assertEquals(0, hero().state);
        // Presses further apart than 399 ms only walk; with under 30 energy a quick second press does not dash.
        Thread.sleep(450);
        canvas().keyPressed(-1);
        assertEquals(1, hero().state);
        canvas().keyReleased(-1);
        // Energy spent down to 20 (the bar refills 10 a second).
        hero().stats[3] = 20;
        canvas().keyPressed(-1);
        canvas().keyReleased(-1);
        assertTrue(hero().state != 2);
        assertTrue(hero().stats[3] >= 20);
    }

    @Test
    public void test5HeroIsBlockedByWallsAndTheMapEdge() throws Exception {
        // Up to the wall along the top (y 0..60): his feet stop within one step (4) below it.
        walkToStop(-1);
        short[] feet = hero().getBox(1);
        assertTrue("feet top " + feet[1], feet[1] >= 60 && feet[1] < 64);
        // Left to the map's edge.
        walkToStop(-3);
        feet = hero().getBox(1);
        assertTrue("feet left " + feet[0], feet[0] >= 0 && feet[0] < 4);
    }

    @Test
    public void test6HeroTalksToTheNpcWithTheActionKey() throws Exception {
        // Away from the NPC the action key does nothing.
        press('3');
        assertTrue(!ChatBubble.isShowing());
        // Walking right he stops against the NPC, which is then in reach.
        walkToStop(-4);
        PartyMember npc = AppState.gameScene.world.nearbyTarget;
        assertNotNull(npc);
        // His feet stop within one step of the NPC's.
        int gap = npc.getBox(1)[0] - (hero().getBox(1)[0] + hero().getBox(1)[2]);
        assertTrue("gap " + gap, gap >= 0 && gap < 4);
        assertEquals("gap_npc", npc.event);
        press('3');
        assertTrue("the NPC speaks", ChatBubble.isShowing());
        assertTrue(!GameScene.canAct());
        // The player reads on and takes the first answer until the talk is over.
        long end = System.currentTimeMillis() + 10000;
        // The loop stops once play resumes, or after 10 s.
        while (!playing() && System.currentTimeMillis() < end) {
            press(-5);
            Thread.sleep(150);
        }
        assertTrue(playing());
    }

    @Test
    public void test7ActionButtonUsesTheExit() throws Exception {
        // Not on the exit: the action button leaves the map alone.
        tap(600, 260);
        assertEquals(1, AppState.gameScene.map.getId());
        walkUntil(-3, "the exit", new Condition() {
            public boolean holds() {
                // The exit spans x 0..40 on map 1.
                return hero().posX < 40;
            }
        });
        assertTrue(AppState.gameScene.map.exitAvailable);
        tap(600, 260);
        assertEquals(2, AppState.gameScene.map.getId());
        // After the exit, map 2 puts the hero at 860,280.
        assertEquals(860, hero().posX);
        assertEquals(280, hero().posY);
    }
}
