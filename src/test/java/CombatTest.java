import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Fights on map 1 (kept away from its tower at 400,200). Data rows: the zombie (enemy 1,
 * defence 1, attack 8 + enemyatk 8, reach 30) drops 10 VNĐ and 30 pistol rounds; the dog (enemy
 * 2) has no defence; a pistol shot does ammo 11's 12 + the gun's 10; the dagger 15 within 35 px.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest extends CombatHarness {
    @Test
    public void a_heroShootsZombieUntilItDiesAndItDropsItsRow() throws Exception {
        final Monster zombie = monster(1);
        // The hero faces the zombie (3 is right, 2 is left) from 140 px away, well beyond its 30
        // px reach.
        put(hero(), 560, 420, 3);
        put(zombie, 700, 420, 2);
        int money = GameLoop.money;
        fireUntil("the zombie's death", new Condition() {
            public boolean holds() {
                return zombie.state == 10;
            }
        });
        assertEquals("the row's gold", money + 10, GameLoop.money);
        String msg = (String) field(AppState.gameScene.world, "message");
        // The drop is named inside the message, not at its start.
        assertTrue(msg, msg.indexOf("Đạn súng lục x30") > 0);
        waitFor("the body leaves the map", new Condition() {
            public boolean holds() {
                // The body is gone only when it is off both the monster list and the drawn entity
                // list.
                return !Monster.monsters.contains(zombie) && !Arrays.asList(GameScene.entityList.entities).contains(zombie);
            }
        });
    }

    @Test
    public void b_zombieBlowCostsItsAttackWithHitWindowDeathAndInvincibility() throws Exception {
        final Hero h = hero();
        final Monster zombie = monster(1);
        put(h, 700, 420, 3);
        // At 22 px apart the zombie is inside its 30 px reach.
        put(zombie, 722, 420, 2);
        final int full = h.stats[1];
        waitFor("the zombie's blow", new Condition() {
            public boolean holds() {
                return h.stats[1] < full;
            }
        });
        // Attack 8 + enemyatk 8, times the difficulty's attack percentage.
        int pct = GameData.difficultyAtkPercent[GameData.indexOfShort(GameData.difficultyIds, GameLoop.selectedDifficulty)];
        // The blow is worth 16 at full strength. At 80 percent, for example, it costs 16 × 80 /
        // 100 = 12.
        assertEquals(16 * pct / 100, zombie.attack);
        int hp = full - zombie.attack;
        assertEquals(hp, h.stats[1]);
        // The 500 ms after a hit take nothing more; after them a blow counts again.
        h.takeDamage(30, zombie.posX, zombie.posY, 0, 0, null);
        assertEquals(hp, h.stats[1]);
        // 520 ms is just past the 500 ms window.
        Thread.sleep(520);
        h.takeDamage(5, zombie.posX, zombie.posY, 0, 0, null);
        assertEquals(hp - 5, h.stats[1]);
        // A hero near death (set here rather than waiting out six blows) falls to the next one:
        // he is brought back whole to the map's entry, and closing the box makes him invincible.
        h.stats[1] = 5;
        waitFor("the fall", new Condition() {
            public boolean holds() {
                return MessageBox.isShowing();
            }
        });
        assertEquals(h.stats[0], h.stats[1]);
        // The map's entry is at 80,300.
        assertEquals(80, h.posX);
        assertEquals(300, h.posY);
        // Confirming the fall's box is what starts the invincibility.
        untilPlaying(-5);
        final Monster next = monster(1);
        put(next, h.posX + 20, h.posY, 2);
        // lastBlow changes on each swing, which shows that a blow was aimed at the invincible
        // hero.
        final Object swing = field(next, "lastBlow");
        waitFor("a swing at the invincible hero", new Condition() {
            public boolean holds() {
                return !swing.equals(field(next, "lastBlow"));
            }
        });
        // This gives the swing time to land before health is checked.
        Thread.sleep(100);
        assertEquals(h.stats[0], h.stats[1]);
    }

    @Test
    public void c_aimsAtNearestInRangeKeepsItAndTakesTheBladeWhenClose() throws Exception {
        final Hero h = hero();
        final Monster zombie = monster(1), dog = monster(2);
        // Invincible (as after a revive) so that blows do not break the aim.
        h.startEffect(10000);
        // The zombie is 100 px to the right and the dog 200 px below, so the zombie is the nearest
        // in range.
        put(h, 700, 300, 3);
        put(zombie, 800, 300, 2);
        put(dog, 700, 500, 1);
        // A few frames for an aim still held from before to let go of the last map's monsters.
        Thread.sleep(150);
        waitFree(h);
        fireUntil("a target", new Condition() {
            public boolean holds() {
                return h.target != null;
            }
        });
        assertSame("the nearest in range", zombie, h.target);
        fireUntil("a hit", new Condition() {
            public boolean holds() {
                return zombie.hp < zombie.maxHp;
            }
        });
        // Each shot takes 21: ammo 12 plus the gun's 10, minus defence 1.
        assertEquals("ammo 12 + power 10 - defence 1 a shot", 0, (zombie.maxHp - zombie.hp) % 21);
        // The dog is now nearer, at 40 px, yet the aim must stay on the zombie.
        put(dog, 660, 300, 3);
        Thread.sleep(200);
        assertSame("locked on", zombie, h.target);
        // At 240 px the zombie is out of range, which frees the aim.
        put(zombie, 940, 330, 2);
        waitFor("the dog, once the zombie is out of range", new Condition() {
            public boolean holds() {
                return h.target == dog;
            }
        });
        // At 20 px the dog is within the dagger's 35 px, so firing swings the blade.
        put(dog, 680, 300, 3);
        fireUntil("the blade's blow", new Condition() {
            public boolean holds() {
                return dog.hp < dog.maxHp;
            }
        });
        assertTrue(h.getCurrentWeapon() instanceof MeleeWeapon);
        assertEquals("blade power 15, no defence", 0, (dog.maxHp - dog.hp) % 15);
        // At 100 px the dog is beyond the blade's reach, so firing goes back to the gun.
        put(dog, 600, 300, 3);
        fireUntil("the gun again", new Condition() {
            public boolean holds() {
                return h.getCurrentWeapon() instanceof RangedWeapon;
            }
        });
    }
}
