/**
 * Tells whether the game runs in a phone (a MIDP host sets microedition.platform).
 */
public final class DeviceCheck {
    public static boolean isOnPhone() {
        // Only the presence of the property counts, not its value.
        return System.getProperty("microedition.platform") != null;
    }
}
