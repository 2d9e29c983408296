/**
 * Fixed settings of the build.
 */
public final class Constants {
    /**
     * Not final, unlike saveSlotCount, so it can change while running.
     */
    public static boolean debugMode = false;
    public static boolean hasProfile = true;
    public static final int saveSlotCount = 3;
    /** Prefix of every record store name the game writes. */
    public static final String[] storePrefixes = {"game_"};
}
