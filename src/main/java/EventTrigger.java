/**
 * A rectangle of a map that starts an event: mode 0 when the hero steps in, 1 on the action key,
 * 2 when the map is entered. It works while the story progress (GameLoop.finishedEvent) is below
 * its limit; limit 0 means always. Row: map, x, y, width, height, mode, event, limit.
 */
public final class EventTrigger
{
    final short map;
    private final short x;
    private final short y;
    private final short width;
    private final short height;
    private final byte mode;
    private final String event;
    private final int limit;
    /**
     * Whether the hero stood inside at the last step-on check; only mode 0 updates it.
     */
    boolean inside;

    EventTrigger(String[] row)
    {
        this.map = BoolParser.parseShort(row[0]);
        this.x = BoolParser.parseShort(row[1]);
        this.y = BoolParser.parseShort(row[2]);
        this.width = BoolParser.parseShort(row[3]);
        this.height = BoolParser.parseShort(row[4]);
        this.mode = BoolParser.parseByte(row[5]);
        this.event = row[6];
        this.limit = Utils.parseInt(row[7]);
    }

    private boolean isOpen()
    {
        // Example: limit 5 keeps the trigger working while finishedEvent is 0 to 4.
        return this.limit == 0 || GameLoop.finishedEvent < this.limit;
    }

    private boolean contains(Entity who)
    {
        // Right and bottom edges are exclusive: x 10 with width 4 covers posX 10 to 13.
        return who != null && who.posX >= this.x && who.posX < this.x + this.width
                && who.posY >= this.y && who.posY < this.y + this.height;
    }

    /** An event is running: the hero does not walk, and fire goes to the event. */
    public static boolean isActive()
    {
        Script script = Script.get();
        return script != null && script.isRunning();
    }

    /**
     * The fire or action key: ends a waiting step of the running event, or else starts the
     * first action-key trigger the hero stands in.
     */
    public static boolean tryTrigger(Entity who)
    {
        Script script = Script.get();
        if (script == null)
        {
            return false;
        }
        if (script.isRunning())
        {
            // While an event runs, the key never starts another trigger.
            return script.skipWait();
        }
        return fire((byte) 1, who);
    }

    /** Starts the first open trigger of the mode that applies; a step-on one only on entering. */
    static boolean fire(byte mode, Entity who)
    {
        EventTrigger[] list = GameScene.eventTriggers;
        boolean fired = false;
        for (int i = 0; list != null && i < list.length; i++)
        {
            EventTrigger t = list[i];
            if (t.mode != mode)
            {
                continue;
            }
            // Map-entry triggers ignore position; the other modes need a non-null hero inside the
            // rectangle.
            boolean in = t.isOpen() && (mode == 2 || t.contains(who));
            boolean entering = in && !t.inside;
            // Every step-on trigger keeps its flag current, even after another fired this call, so
            // stepping out and back in can fire it again.
            if (mode == 0)
            {
                t.inside = in;
            }
            // A step-on trigger fires only on the step into its rectangle; standing inside does
            // not fire it again.
            if (!fired && (mode == 0 ? entering : in))
            {
                Script script = Script.get();
                script.runEvent(t.event);
                script.setState(0);
                fired = true;
            }
        }
        return fired;
    }
}
