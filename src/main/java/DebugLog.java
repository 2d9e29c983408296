/**
 * Debug switches and the log line printer.
 */
public final class DebugLog {
    public static boolean logEnabled;
    public static boolean traceEnabled;
    public static boolean dumpEnabled;
    public static boolean timingEnabled;
    public static boolean debugFlag;
    public static boolean godMode;
    public static boolean infinite;

    /**
     * Prints every message to standard output without checking any of the switches above.
     */
    public static void log(String msg) {
        System.out.println(msg);
    }
}
