/**
 * Reads the layout settings once at start: /data/uiPos.txt holds one section per screen
 * ("menu:" ... "menuEnd", "shop:", "item:", "rem:" ...) that GameData.getUiPosition looks up
 * later, so it must be read before any screen is built.
 */
public final class ConfigLoader {
    public static void load() {
        // All parsing happens in GameData; this is only the start-up call.
        GameData.loadUiPositions();
    }
}
