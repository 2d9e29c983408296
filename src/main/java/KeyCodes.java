/**
 * Key codes the game compares against. Directions and fire are MIDP game actions (1 up, 6 down,
 * 2 left, 5 right, 8 fire); digits keep their codes 48-57. The left soft key confirms and the
 * right soft key goes back.
 */
public final class KeyCodes {
    public static final int leftSoftKey = -6;
    public static final int rightSoftKey = -7;
    /**
     * CONFIRM and BACK are aliases, so comparing against either name matches the same code.
     */
    public static final int CONFIRM = leftSoftKey;
    public static final int BACK = rightSoftKey;

    /** Device code to game code: arrows and the centre key become game actions. */
    public static int mapKey(int keyCode) {
        // Device codes -1 to -5 become game actions. Everything else, including the soft keys and
        // the digits, passes through unchanged.
        switch (keyCode) {
            case -1: return 1;
            case -2: return 6;
            case -3: return 2;
            case -4: return 5;
            case -5: return 8;
            default: return keyCode;
        }
    }
}
