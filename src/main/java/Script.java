/**
 * The story script the world holds (WorldView.script). It runs one event at a time: the rows
 * EventLoader read under that event's name, each an op and its arguments. A step that opens a
 * dialog, a box, a cutscene or a panel sets state 1, and the script waits until that thing ends
 * and sets state 0 again; update() runs the next steps on a later world frame, so nothing new
 * opens while the closing thing is still on screen.
 */
public final class Script
{
    /** 0 runs the next steps, 1 waits for whatever the last step opened. */
    public byte state;
    private String[][] steps;
    private int pc;
    private long waitEnd;
    private String[] choiceTexts;
    private String[] choiceEvents;
    private String chosenEvent;

    /** The running game's script, or null on the title. */
    static Script get()
    {
        return AppState.gameScene == null ? null : AppState.gameScene.world.script;
    }

    public boolean isRunning()
    {
        return this.steps != null;
    }

    /**
     * Called on every world frame. Steps run only in the main map with no chat bubble showing;
     * with no event running, map-entry and step-on triggers get their turn.
     */
    public void update()
    {
        // Returning early keeps pc and waitEnd as they are, so the event picks up where it
        // stopped.
        if (!GameScene.isInMainMap() || ChatBubble.isShowing())
        {
            return;
        }
        if (this.steps == null)
        {
            // The entry trigger runs once on the first free frame after entering; clearing the
            // flag keeps it from firing again.
            if (EventLoader.entered)
            {
                EventLoader.entered = false;
                EventTrigger.fire((byte) 2, GameLoop.player);
            }
            else
            {
                EventTrigger.fire((byte) 0, GameLoop.player);
            }
            return;
        }
        // Steps that open nothing (item, money, goto) all run in this frame. The loop stops at the
        // first step that sets state 1, ends the event or starts a wait.
        while (this.steps != null && this.state == 0)
        {
            if (this.waitEnd != 0)
            {
                // A waitEnd of 1, set by skipWait, is always in the past, so the wait ends on this
                // frame.
                if (System.currentTimeMillis() < this.waitEnd)
                {
                    return;
                }
                this.waitEnd = 0;
            }
            // Running past the last step ends the event even without an "end" op.
            if (this.pc >= this.steps.length)
            {
                stop();
                return;
            }
            // pc moves past the step before it runs, so a label jump or new event set inside exec
            // is not undone by the increment.
            exec(this.steps[this.pc++]);
        }
    }

    private void exec(String[] step)
    {
        String op = step[0];
        if (op.equals("say") || op.equals("think"))
        {
            // "id.text" names the speaker; ChatBubble finds the name and face.
            ChatBubble.show((byte) (op.equals("say") ? 0 : 1), new String[] { step[1] });
            this.state = 1;
        }
        else if (op.equals("choose"))
        {
            // Options and the events they lead to, in the same order.
            this.choiceTexts = BoolParser.split(step[1], "|");
            this.choiceEvents = BoolParser.split(step[2], "|");
            this.chosenEvent = null;
            // chosenEvent is cleared before the list shows, so an earlier choice cannot carry over
            // into this one.
            ChatBubble.show((byte) 2, this.choiceTexts);
            this.state = 1;
        }
        else if (op.equals("ask"))
        {
            // MessageBox answers with runEvent("询问确定") or runEvent("询问返回"): labels below.
            MessageBox.showConfirm(step[1], (byte) 1);
            this.state = 1;
        }
        else if (op.equals("info"))
        {
            // A persistent box sets state 0 when it closes.
            MessageBox.showPersistentInfo(step[1]);
            this.state = 1;
        }
        else if (op.equals("notice"))
        {
            MessageBox.showNotice(step[1], 500);
        }
        else if (op.equals("goto"))
        {
            runEvent(step[1]);
        }
        else if (op.equals("end"))
        {
            stop();
        }
        else if (op.equals("wait"))
        {
            // Example: "wait 500" holds the next step until 500 ms have passed.
            this.waitEnd = System.currentTimeMillis() + Utils.parseInt(step[1]);
        }
        else if (op.equals("progress"))
        {
            GameLoop.finishedEvent = Utils.parseInt(step[1]);
        }
        else if (op.equals("ifprogress"))
        {
            if (GameLoop.finishedEvent >= Utils.parseInt(step[1]))
            {
                runEvent(step[2]);
            }
        }
        else if (op.equals("item"))
        {
            ItemInventory.addItem(Utils.parseInt(step[1]), Utils.parseInt(step[2]));
        }
        else if (op.equals("money"))
        {
            GameLoop.money += Utils.parseInt(step[1]);
        }
        else if (op.equals("music"))
        {
            AppState.playMusic(step[1]);
        }
        else if (op.equals("countdown"))
        {
            GameScene.startCountdown(Utils.parseInt(step[1]));
        }
        else if (op.equals("cutscene"))
        {
            // If the cutscene fails to start, the script goes on without waiting.
            if (Cutscene.start(step[1]))
            {
                open((byte) 2);
            }
        }
        else if (op.equals("story"))
        {
            StoryScreen.open(step[1]);
            open((byte) 6);
        }
        else if (op.equals("map"))
        {
            MapPanel.open();
            open((byte) 7);
        }
        else if (op.equals("rope"))
        {
            RopeCrossing.open(step[1], step[2]);
            open((byte) 8);
        }
        else if (op.equals("code"))
        {
            KeypadLock.getInstance().open(step[1], step[2], step[3]);
            open((byte) 9);
        }
        else if (op.equals("shop"))
        {
            // shop type (1 weapons, 3 items) and its row in shop.txt
            AppState.gameScene.setSubScreen(new ShopMenu(Utils.parseInt(step[1]), Utils.parseInt(step[2])));
        }
        else if (op.equals("ending"))
        {
            // The story is cleared: the drive and exist modes open, and the ending slides play.
            GameLoop.markCleared();
            AppState.instance.showSlides();
        }
        else if (!op.equals("label"))
        {
            System.out.println("未知脚本指令：" + op);
        }
    }

    private void open(byte subState)
    {
        AppState.gameScene.subState = subState;
        this.state = 1;
    }

    /**
     * Jumps to a label of the running event if it has one by that name, else starts the event of
     * that name. An unknown name changes nothing.
     */
    public void runEvent(String name)
    {
        // Labels are looked up only in the running event. A match keeps the event's steps and its
        // waitEnd.
        for (int i = 0; this.steps != null && i < this.steps.length; i++)
        {
            if (this.steps[i][0].equals("label") && this.steps[i][1].equals(name))
            {
                this.pc = i + 1;
                return;
            }
        }
        String[][] event = EventLoader.getEvent(name);
        if (event == null)
        {
            System.out.println("事件不存在：" + name);
            return;
        }
        // A new event replaces the running one and leaves state as it is. Callers that were
        // waiting set state 0 themselves.
        this.steps = event;
        this.pc = 0;
        this.waitEnd = 0;
    }

    public void setState(int state)
    {
        this.state = (byte) state;
    }

    /** Yes to a "try again?" box: the step the script waits on runs again. */
    public void confirm()
    {
        // pc already points past the waiting step, so one step back runs it again.
        if (this.steps != null && this.pc > 0)
        {
            this.pc--;
        }
        this.state = 0;
    }

    /** No to a "try again?" box: the event stops. */
    public void cancel()
    {
        stop();
    }

    /** ChatBubble's choice list hands the chosen text here before it closes. */
    public void select(String text)
    {
        for (int i = 0; this.choiceTexts != null && i < this.choiceTexts.length; i++)
        {
            // With duplicate texts the last match wins. An option with no matching event picks no
            // branch.
            if (this.choiceTexts[i].equals(text) && i < this.choiceEvents.length)
            {
                this.chosenEvent = this.choiceEvents[i];
            }
        }
    }

    /** Key 3 is ChatBubble's "closed": the script goes on, down the chosen branch if any. */
    public void handleKey(int key)
    {
        if (key == 3)
        {
            // A plain dialog close leaves chosenEvent null and the script just resumes.
            if (this.chosenEvent != null)
            {
                runEvent(this.chosenEvent);
                this.chosenEvent = null;
                this.choiceTexts = null;
            }
            this.state = 0;
        }
    }

    /** The fire or action key ends a "wait" step early. */
    boolean skipWait()
    {
        if (this.waitEnd == 0)
        {
            return false;
        }
        // 1 is a time long past but still non-zero. update then ends the wait on its next check
        // instead of reading it as no wait.
        this.waitEnd = 1;
        return true;
    }

    private void stop()
    {
        this.steps = null;
        this.pc = 0;
        this.state = 0;
        this.waitEnd = 0;
        this.choiceTexts = null;
        this.chosenEvent = null;
    }

    /** A panel the script opened has closed: back to the map, then on with the event. */
    static void back(String event)
    {
        // Clearing subState first puts drawing back on the map.
        AppState.gameScene.subState = 0;
        Script script = get();
        if (event != null)
        {
            // The event is set before the script is released, so the next frame runs its first
            // step.
            script.runEvent(event);
        }
        script.setState(0);
    }
}
