/**
 * Reads /data/scene.txt: the cutscenes (rows: scene id, kind, ms, argument, in play order), the
 * places of the area map (map id, name, x, y inside the panel) and the slides (path, ms,
 * background colour in hex).
 */
public final class SceneLoader
{
    private static String[][] scenes;

    public static void load()
    {
        String text = BoolParser.loadText("/data/scene.txt");
        // Scene rows are kept whole; getScene picks one scene's rows by id.
        scenes = BoolParser.parseSection(text, "scene:", "sceneEnd", null, "\t");
        String[][] rows = BoolParser.parseSection(text, "place:", "placeEnd", null, "\t");
        // A missing place section leaves zero-length arrays, so the map panel lists no places.
        int n = rows == null ? 0 : rows.length;
        MapPanel.placeMaps = new short[n];
        MapPanel.placeNames = new String[n];
        MapPanel.placeX = new short[n];
        MapPanel.placeY = new short[n];
        for (int i = 0; i < n; i++)
        {
            MapPanel.placeMaps[i] = BoolParser.parseShort(rows[i][0]);
            MapPanel.placeNames[i] = rows[i][1];
            MapPanel.placeX[i] = BoolParser.parseShort(rows[i][2]);
            MapPanel.placeY[i] = BoolParser.parseShort(rows[i][3]);
        }
        rows = BoolParser.parseSection(text, "slide:", "slideEnd", null, "\t");
        n = rows == null ? 0 : rows.length;
        // Unlike the other arrays, paths becomes null when there are no slides. durations and
        // backgrounds are still zero-length.
        SlideData.paths = n == 0 ? null : new String[n];
        SlideData.durations = new short[n];
        SlideData.backgrounds = new int[n];
        for (int i = 0; i < n; i++)
        {
            SlideData.paths[i] = rows[i][0];
            SlideData.durations[i] = BoolParser.parseShort(rows[i][1]);
            // The hex has no prefix: "FF0000" gives 16711680. A malformed value throws
            // NumberFormatException and ends the load there.
            SlideData.backgrounds[i] = Integer.parseInt(rows[i][2], 16);
        }
    }

    static String[][] getScene(String id)
    {
        return EventLoader.select(scenes, id);
    }
}
