/**
 * The in-game controller: the action key and the release of every held game key. Touch
 * controls press the same key codes as the keypad (GameScene.onAttach), so one key state
 * serves both.
 */
public final class Input {
    /**
     * Every code a game key can hold; clearKeys releases exactly these, so a new game key belongs
     * here too.
     */
    private static final int[] GAME_KEYS = {1, 2, 5, 6, 8, 51};

    /** The action key (51, or the touch action button) is held. */
    public static boolean isActionHeld() {
        return AppState.isKeyPressed(51);
    }

    /** Lets go of the touch control and of every held game key, so nothing keeps firing. */
    public static void clearKeys() {
        if (AppState.gameScene != null) {
            // The touch layer is released first, then the key codes it may have pressed.
            GameScene.getTouchLayer(AppState.gameScene).release();
        }
        for (int i = 0; i < GAME_KEYS.length; i++) {
            AppState.instance.keyReleased(GAME_KEYS[i]);
        }
    }
}
