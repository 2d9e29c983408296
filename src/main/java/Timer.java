import java.util.Hashtable;

/**
 * The game clock the hero runs on: one tick per hero update, stopped while a dialog holds the
 * game. Bullets are rationed on it: a bullet fires at most once every so many ticks.
 */
public final class Timer {
    public static int ticks;
    private static final Hashtable lastShot = new Hashtable();

    public static void tick() {
        if (!isPaused()) {
            // Paused frames do not count, so firing gaps are measured in play ticks only.
            ticks++;
        }
    }

    /** A box, a bubble or a panel is up, or the game is not in the main map. */
    public static boolean isPaused() {
        return AppState.gameScene == null || !GameScene.isInMainMap() || ChatBubble.isShowing()
                || MessageBox.isShowing();
    }

    /**
     * Whether the bullet may fire on this tick: at least gap ticks since it last fired. A yes
     * counts as the shot.
     */
    public static boolean canFire(int bullet, byte gap) {
        Integer key = new Integer(bullet);
        Integer last = (Integer) lastShot.get(key);
        // A bullet that has never fired may fire at once. With gap 5 and a last shot at tick 10,
        // it may fire again from tick 15. A paused refusal records nothing.
        if (isPaused() || (last != null && ticks - last.intValue() < gap)) {
            return false;
        }
        lastShot.put(key, new Integer(ticks));
        return true;
    }
}
