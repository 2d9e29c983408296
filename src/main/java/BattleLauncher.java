import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * What a fight adds around the fighters: the camera shake of a blast, the empty cases a gun throws
 * out (data.txt `bulletcase`), and the battle an attack's monster starts when it breaks into the
 * defence rect. Directions are numbered as Projectile.anchorPoint's: 0 down, 1 up, 2 left,
 * 3 right, 4 down-left, 5 up-right, 6 up-left, 7 down-right.
 */
public final class BattleLauncher {
    /** Camera offset of the running shake, added to the camera by WorldView. */
    public static int shakeX;
    public static int shakeY;
    private static byte shakeDir;
    private static byte[] shakeSteps;
    private static int shakeStep;
    /** Flying cases, each {x, y, vx, vy, gravity, frames left}. */
    private static final Vector cases = new Vector();

    private static int xSign(int dir) {
        // A negative x sign means left and a negative y sign means up, in screen coordinates:
        // direction 6 gives (-1, -1).
        return dir == 2 || dir == 4 || dir == 6 ? -1 : dir == 3 || dir == 5 || dir == 7 ? 1 : 0;
    }

    private static int ySign(int dir) {
        return dir == 1 || dir == 5 || dir == 6 ? -1 : dir == 0 || dir == 4 || dir == 7 ? 1 : 0;
    }

    /** Shakes the camera along dir, one offset of the list a frame. */
    public static void shake(byte dir, byte[] offsets) {
        shakeDir = dir;
        shakeSteps = offsets;
        shakeStep = 0;
    }

    /**
     * A shot throws an empty case from the hero's hand toward dir (up and down shots throw it to
     * the right), the first bulletcase row giving its start, speed, fall and life; offsets, when
     * given, move the start by {x, y}.
     */
    public static void throwCase(byte dir, byte[] offsets) {
        Hero hero = GameLoop.player;
        short[] body = hero.getBox(2);
        // Up and down shots have no x sign, so the case is thrown to the right.
        int sx = xSign(dir) == 0 ? 1 : xSign(dir);
        // offsets must not be null. With fewer than two entries, the coordinate it lacks is left
        // unmoved.
        int x = hero.posX + GameData.bulletCaseX[0] * sx + (offsets.length > 0 ? offsets[0] : 0);
        int y = body[1] + body[3] / 2 + GameData.bulletCaseY[0] + (offsets.length > 1 ? offsets[1] : 0);
        cases.addElement(new int[] {x, y, GameData.bulletCaseSpeedX[0] * sx, GameData.bulletCaseSpeedY[0],
                GameData.bulletCaseGravity[0], GameData.bulletCaseLife[0]});
    }

    /**
     * A monster broke into the defence: it turns on the hero and strikes. A battle that cannot be
     * won ends the hero there (state 10), which ends the map's play for AttackMode's report.
     */
    public static void startBattle(Monster enemy, Hero hero, boolean winnable) {
        enemy.setFacing(AssetLoader.getFacing(GraphicsUtil.angle(enemy.posX, enemy.posY, hero.posX, hero.posY)));
        enemy.setState((byte) 4);
        if (winnable) {
            hero.takeDamage(enemy.attack, enemy.posX, enemy.posY, 0, 0, null);
        } else {
            hero.stats[1] = 0;
            hero.target = null;
            hero.setState((byte) 10);
        }
        // The shake alternates sides along the up-left diagonal and dies down over eight frames.
        shake((byte) 6, new byte[] {4, -4, 3, -3, 2, -2, 1, -1});
    }

    /** Once a frame: the next shake offset, and the cases fly and fall. */
    public static void update() {
        if (shakeSteps != null && shakeStep < shakeSteps.length) {
            // Both offsets are the same step scaled by the direction's signs, so a straight
            // direction leaves the other axis at 0.
            shakeX = shakeSteps[shakeStep] * xSign(shakeDir);
            shakeY = shakeSteps[shakeStep] * ySign(shakeDir);
            shakeStep++;
        } else {
            shakeX = 0;
            shakeY = 0;
            // Once the list is used up, the camera returns to rest and stays there until the next
            // shake.
            shakeSteps = null;
        }
        // The loop walks backward so removing a case does not skip the one after it.
        for (int i = cases.size() - 1; i >= 0; i--) {
            int[] c = (int[]) cases.elementAt(i);
            // The position moves before gravity changes the vertical speed, so a case's first step
            // uses its starting speed.
            c[0] += c[2];
            c[1] += c[3];
            c[3] += c[4];
            // A case lives its life in frames; a life of 0 or less still shows for one frame.
            if (--c[5] <= 0) {
                cases.removeElementAt(i);
            }
        }
    }

    /** Draws the cases, in map coordinates. */
    public static void render(Graphics g) {
        g.setColor(0xd0a040);
        for (int i = 0; i < cases.size(); i++) {
            int[] c = (int[]) cases.elementAt(i);
            g.fillRect(c[0], c[1], 3, 2);
        }
    }
}
