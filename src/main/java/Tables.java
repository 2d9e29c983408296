/**
 * Small fixed tables. The save-slot icon sheet /sys/ui_dl.png holds one equal cell per role in
 * iconIds (the hero's unitType stored with the save); iconFrames gives that role's cell.
 */
public final class Tables {
    /**
     * Indexed alike: the role at iconIds[i] uses cell iconFrames[i]. Only one role is listed.
     */
    public static final short[] iconIds = {1};
    public static final byte[] iconFrames = {0};
    // The map layer is drawn while this is set; a full-screen scene (cutscene, story page) clears
    // it for as long as it covers the map.
    public static boolean worldVisible = true;
}
