/**
 * Flags of the running game that outlive one screen.
 */
public final class GameState {
    /** Set when the fallen hero is revived; closing the info box then starts his invincibility. */
    public static boolean justRevived;
}
