/**
 * Loads the item icons that the imgicon table of data.txt names (/icon/<file>) into the asset
 * cache as menu art, so the menus that draw an icon find it loaded. The row's flag 1 keeps the
 * icon past the end of a game session. Runs after TitleScreen.show has filled the table.
 */
public final class ImageLoader {
    public static void load() {
        for (int i = 0; GameData.iconFile != null && i < GameData.iconFile.length; i++) {
            // iconFlag is read at the same index, so it must be at least as long as iconFile.
            AssetLoader.loadImage(null, "/icon/" + GameData.iconFile[i], 2, GameData.iconFlag[i] == 1);
        }
    }
}
