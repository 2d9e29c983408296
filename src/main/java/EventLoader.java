/**
 * Reads /data/event.txt: the event rows (name, op, arguments; the rows of one name run in
 * order), the map triggers and the encounters. enterMap hands a map's triggers and encounters to
 * GameScene when the map is loaded.
 */
public final class EventLoader
{
    /**
     * Every event row, first cell the event name; getEvent picks out one name's rows.
     */
    private static String[][] events;
    private static EventTrigger[] triggers;
    private static Encounter[] encounters;
    /** The map last entered, for MapPanel. */
    public static short mapId;
    /** Set by enterMap; the script runs the map-entry triggers on its next frame. */
    static boolean entered;

    public static void loadAll()
    {
        String text = BoolParser.loadText("/data/event.txt");
        events = BoolParser.parseSection(text, "event:", "eventEnd", null, "\t");
        String[][] rows = BoolParser.parseSection(text, "trigger:", "triggerEnd", null, "\t");
        // A missing section leaves an empty table, so enterMap finds nothing for any map.
        triggers = new EventTrigger[rows == null ? 0 : rows.length];
        for (int i = 0; i < triggers.length; i++)
        {
            triggers[i] = new EventTrigger(rows[i]);
        }
        rows = BoolParser.parseSection(text, "encounter:", "encounterEnd", null, "\t");
        encounters = new Encounter[rows == null ? 0 : rows.length];
        for (int i = 0; i < encounters.length; i++)
        {
            encounters[i] = new Encounter(rows[i]);
        }
    }

    public static void enterMap(int map)
    {
        // enterMap needs loadAll first, since triggers and encounters stay null until it runs.
        mapId = (short) map;
        // Cleared first so the lists hold only this map's entries; a map with none leaves them
        // null.
        GameScene.eventTriggers = null;
        GameScene.encounters = null;
        for (int i = 0; i < triggers.length; i++)
        {
            if (triggers[i].map == map)
            {
                // A hero placed inside a step-on trigger sets it off at once.
                triggers[i].inside = false;
                // The list grows by one per match and keeps file order; fire walks it in that
                // order, so an earlier trigger wins.
                EventTrigger[] list = new EventTrigger[GameScene.eventTriggers == null ? 1 : GameScene.eventTriggers.length + 1];
                if (GameScene.eventTriggers != null)
                {
                    System.arraycopy(GameScene.eventTriggers, 0, list, 0, list.length - 1);
                }
                list[list.length - 1] = triggers[i];
                GameScene.eventTriggers = list;
            }
        }
        for (int i = 0; i < encounters.length; i++)
        {
            if (encounters[i].map == map)
            {
                Encounter[] list = new Encounter[GameScene.encounters == null ? 1 : GameScene.encounters.length + 1];
                if (GameScene.encounters != null)
                {
                    System.arraycopy(GameScene.encounters, 0, list, 0, list.length - 1);
                }
                list[list.length - 1] = encounters[i];
                GameScene.encounters = list;
            }
        }
        entered = true;
    }

    public static String[][] getEvent(String name)
    {
        return select(events, name);
    }

    /**
     * The rows whose first cell is name, in file order and without that cell; null when there
     * are none. SceneLoader reads its scenes the same way.
     */
    static String[][] select(String[][] rows, String name)
    {
        int count = 0;
        // No event section gives count 0 and so null.
        for (int i = 0; rows != null && i < rows.length; i++)
        {
            if (rows[i][0].equals(name))
            {
                count++;
            }
        }
        if (count == 0)
        {
            return null;
        }
        String[][] out = new String[count][];
        count = 0;
        // This pass needs no null check: count above 0 means rows is set.
        for (int i = 0; i < rows.length; i++)
        {
            if (rows[i][0].equals(name))
            {
                // The name cell is dropped: a row {name, op, arg} comes out as {op, arg}.
                out[count] = new String[rows[i].length - 1];
                System.arraycopy(rows[i], 1, out[count++], 0, rows[i].length - 1);
            }
        }
        return out;
    }
}
