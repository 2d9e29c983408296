/**
 * Runtime switches.
 */
public final class Config {
    /**
     * Starts off; not final, so it can be switched while running.
     */
    public static boolean debug = false;
}
