import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Map 1's tower (mechine.txt: 400,200, health 100, armour 2, wakes within 150, fires
 * ammo 11 every 1.5 s) and trap (80,460, tags 1 pushed/pulled and 2 shots break it), and map 2's
 * attack mode (data.txt attack 1: two waves of three zombies and a dog).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MachinesTest extends CombatHarness {
    /**
     * The prefix letters fix the run order. a_ and b_ use map 1's machines; c_ then loads map 2.
     */
    @Test
    public void a_towerShootsTheHeroNearItAndHisShotsWreckIt() throws Exception {
        final Hero h = hero();
        final MachineTower tower = GameScene.machines[0];
        // 120 below the tower, inside its 150 wake range.
        put(h, 400, 320, 1);
        final int hp = h.stats[1];
        waitFor("the tower's shot", new Condition() {
            public boolean holds() {
                return h.stats[1] < hp;
            }
        });
        // One shot costs 22 life.
        assertEquals("ammo 11's 12 + the tower's 10", hp - 22, h.stats[1]);
        fireUntil("the tower's wreck", new Condition() {
            public boolean holds() {
                return !tower.isWorking();
            }
        });
        // Hp state 2 is the wreck, and the stored health is 0.
        assertEquals(2, tower.getHpState());
        assertEquals(0, GameLoop.machineHealths[0]);
        // A wrecked tower fires no more.
        int left = h.stats[1];
        // 1.7 s is past the 1.5 s firing interval, so a working tower would have fired.
        Thread.sleep(1700);
        assertEquals(left, h.stats[1]);
    }

    @Test
    public void b_heroPushesAndPullsTheTrapThenShotsBreakIt() throws Exception {
        final Hero h = hero();
        final Trap trap = GameScene.traps[0];
        // Standing on its top edge (box 1 from y 436), facing it.
        put(h, 80, 434, 0);
        waitFree(h);
        final int y = trap.posY;
        // Down is held to push. At least 10 px of travel is required.
        canvas().keyPressed(-2);
        waitFor("the push", new Condition() {
            public boolean holds() {
                return trap.posY >= y + 10;
            }
        });
        canvas().keyReleased(-2);
        assertTrue(h.posY > 434);
        final int pushed = trap.posY;
        // Up is held to pull back at least 6 px.
        canvas().keyPressed(-1);
        waitFor("the pull", new Condition() {
            public boolean holds() {
                return trap.posY <= pushed - 6;
            }
        });
        canvas().keyReleased(-1);
        // Moved clear before shooting so the shots reach the trap.
        put(h, 80, 300, 0);
        fireUntil("the trap breaking", new Condition() {
            public boolean holds() {
                // State 0 is intact; any other state means a shot has landed.
                return !trap.checkState((byte) 0);
            }
        });
        waitFor("the rubble", new Condition() {
            public boolean holds() {
                return trap.checkState((byte) 2);
            }
        });
        assertFalse(trap.active);
    }

    @Test
    public void c_attackModeWavesSpawnAndEnd() throws Exception {
        // The row waits 10 s before the first wave and 20 s before the next: 1 s each here.
        GameData.attackModeWaveDelays[GameData.indexOfByte(GameData.attackModeIds, 1)] = new byte[] {1, 1};
        AppState.gameScene.map.load(2);
        // The map's own zombie, there before the first wave (1 s later).
        final java.util.Vector seen = new java.util.Vector();
        // Counted as seen, so fresh() counts only the waves' spawns.
        seen.addElement(Monster.monsters.elementAt(0));
        // Map 2's river question, answered "later" (right soft key).
        untilPlaying(-7);
        assertTrue(AttackMode.isActive());
        hero().startEffect(20000);
        for (int wave = 0; wave < 2; wave++) {
            waitFor("wave " + wave, new Condition() {
                public boolean holds() {
                    return fresh(seen) > 0;
                }
            });
            // 200 ms lets the whole wave appear before it is counted.
            Thread.sleep(200);
            assertEquals("three zombies and a dog", 4, fresh(seen));
            // Shooting them down is CombatTest's; here each takes a shot's own blow.
            for (int i = 0; i < Monster.monsters.size(); i++) {
                Monster m = (Monster) Monster.monsters.elementAt(i);
                // Marked seen so the next wave's count leaves them out.
                seen.addElement(m);
                m.takeDamage(999, m.posX, m.posY, 0, 0, null);
            }
        }
        waitFor("the end of the attack", new Condition() {
            public boolean holds() {
                return !AttackMode.isActive();
            }
        });
    }

    /**
     * Counts living monsters not yet in seen.
     */
    static int fresh(java.util.Vector seen) {
        int n = 0;
        for (int i = 0; i < Monster.monsters.size(); i++) {
            n += seen.contains(Monster.monsters.elementAt(i)) ? 0 : 1;
        }
        return n;
    }
}
