/** Story tests: a new story game from the title; the hero walked with held keys. */
public abstract class StoryHarness extends GameHarness {
    /** Title menu, story, New, the first difficulty twice; returns once play (state 3) runs. */
    protected static void newGame() throws Exception {
        startGame();
        // Prompt, story, new, and the first difficulty row twice. The 400 ms sleep before each tap
        // gives the title time to put up the next buttons.
        int[][] taps = {{320, 200}, {165, 290}, {165, 290}, {321, 150}, {321, 150}};
        for (int i = 0; i < taps.length; i++) {
            Thread.sleep(400);
            tap(taps[i][0], taps[i][1]);
        }
        waitFor("play", () -> AppState.gameScene != null && AppState.gameScene.state == 3);
    }

    /** The new game's entry event: the story screen, the cutscene tapped through, the hero's line. */
    protected static void passEntryEvent() throws Exception {
        waitSub(6);
        waitSub(2);
        // At most 12 taps while the cutscene (sub state 2) lasts. If it outlasts them, the wait
        // below fails.
        for (int i = 0; i < 12 && sub() == 2; i++) {
            tap(320, 180);
        }
        waitFor("the hero's line", () -> ChatBubble.isShowing());
        next();
        waitScriptEnd();
    }

    /** Taps the chat bubble until it gives way (the first tap may only finish the typing). */
    protected static void next() throws Exception {
        Object bubble = field(ChatBubble.class, "instance");
        // Compared by identity: any other instance, or none, counts as the bubble having gone. If
        // four taps don't clear it, the error below is thrown.
        for (int i = 0; i < 4 && field(ChatBubble.class, "instance") == bubble; i++) {
            tap(320, 180);
        }
        if (field(ChatBubble.class, "instance") == bubble) {
            throw new AssertionError("the chat bubble stays");
        }
    }

    protected static int sub() {
        return AppState.gameScene.subState;
    }

    protected static void waitSub(int subState) throws InterruptedException {
        waitFor("sub state " + subState, () -> AppState.gameScene.subState == subState);
    }

    /** Waits for the next chat bubble and gives its speaker's name ("" for none). */
    protected static String speaker() throws InterruptedException {
        waitFor("a chat bubble", () -> ChatBubble.isShowing());
        Object name = field(field(ChatBubble.class, "instance"), "speakerName");
        // A bubble with no speaker gives "".
        return name == null ? "" : (String) name;
    }

    protected static void waitScriptEnd() throws InterruptedException {
        waitFor("the event's end", () -> !AppState.gameScene.world.script.isRunning() && !ChatBubble.isShowing());
    }

    /** Holds an arrow key (device code) until the hero's x or y passes the target. */
    protected static void walk(int deviceKey, int target) throws InterruptedException {
        // -1 is up, -2 down, -3 left and -4 right. Down and right raise the coordinate, so they
        // stop at at >= target and the others at at <= target.
        boolean vertical = deviceKey == -1 || deviceKey == -2;
        boolean down = deviceKey == -2 || deviceKey == -4;
        canvas().keyPressed(deviceKey);
        try {
            waitFor("the hero at " + target, () -> {
                int at = vertical ? GameLoop.player.posY : GameLoop.player.posX;
                return down ? at >= target : at <= target;
            });
        } finally {
            // Released in the finally block so that a timed-out wait does not leave the key held.
            canvas().keyReleased(deviceKey);
        }
    }

    /** Presses a key until the message box gives way (the first press may only finish the typing). */
    protected static void closeBox(int deviceKey) throws Exception {
        for (int i = 0; i < 4 && MessageBox.isShowing(); i++) {
            press(deviceKey);
        }
        if (MessageBox.isShowing()) {
            throw new AssertionError("the message box stays");
        }
    }

    /** Taps the confirm box's "yes" corner (left soft key) until the box gives way. */
    protected static void tapYes() throws Exception {
        Object box = field(MessageBox.class, "current");
        int left = ((Short) field(box, "left")).intValue();
        // Taps 20 px in from the box's left and bottom edges. For example, left 10, top 200 and
        // height 100 give a tap at (30, 280).
        int bottom = ((Short) field(box, "top")).intValue() + ((Short) field(box, "height")).intValue();
        for (int i = 0; i < 4 && MessageBox.isShowing(); i++) {
            tap(left + 20, bottom - 20);
        }
    }

    /**
     * To the river (map 2) by map 1's west exit. The hero is put beside the exit (a walk of
     * seconds from the crate or the door), steps onto it and takes it with the action key. The
     * river's entry event asks whether to cross.
     */
    protected static void toRiver() throws Exception {
        GameLoop.player.setPosition((short) 60, (short) 300);
        walk(-3, 30);
        press('3');
        waitFor("the crossing question", () -> EventLoader.mapId == 2 && MessageBox.isShowing());
    }
}
