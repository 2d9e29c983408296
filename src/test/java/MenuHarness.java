/** The menu tests: a new story game past its opening, then the in-game menus as a player goes. */
public abstract class MenuHarness extends StoryHarness {
    /** A new story game with its opening event passed; later calls only go back to the map. */
    protected static void enterGame() throws Exception {
        // gameScene is null only before the first game in this JVM.
        if (AppState.gameScene == null) {
            newGame();
            passEntryEvent();
        }
        backToMap();
    }

    /** The hero is on the map and takes keys: no screen, box or bubble open. */
    protected static boolean onMap() {
        // A running script counts as off the map, even with no box showing.
        return AppState.gameScene != null && GameScene.isInMainMap() && GameScene.canAct()
                && !AppState.gameScene.world.script.isRunning();
    }

    /** The left soft key's menu, down to entry row, then the fire key; gives the screen opened. */
    protected static Object openMenuEntry(int row) throws Exception {
        press(-6);
        for (int i = 0; i < row; i++) {
            press(-2);
        }
        press(-5);
        // Null when no sub screen is up (subState other than 1).
        return screen();
    }

    protected static Object screen() {
        return AppState.gameScene.subState == 1 ? field(AppState.gameScene, "subScreen") : null;
    }

    /** Waits until no message box is up (notices and loading lines close on their timers). */
    protected static void closedBox() throws Exception {
        waitFor("the message box to close", () -> !MessageBox.isShowing());
    }

    /** Presses the key until the info or confirm box gives way (the first may finish its typing). */
    protected static void answerBox(int deviceKey) throws Exception {
        // Up to 20 presses. The first may only finish the typing.
        for (int i = 0; i < 20 && MessageBox.isShowing(); i++) {
            press(deviceKey);
        }
        if (MessageBox.isShowing()) {
            throw new AssertionError("the message box stays");
        }
    }

    /** Whether the box up is a confirm (kind 1) rather than a line that closes by itself. */
    protected static boolean confirmUp() {
        Object box = field(MessageBox.class, "current");
        // Type 1 is a confirm.
        return box != null && ((Byte) field(box, "type")).byteValue() == 1;
    }

    /** The right soft key (back, or no to a box) until the map has the keys again; a map's own
     * event on arrival is tapped through. */
    protected static void backToMap() throws Exception {
        // At most 40 rounds. A running script with no box, screen or bubble gets no key, so it can
        // finish.
        for (int i = 0; i < 40 && !onMap(); i++) {
            if (ChatBubble.isShowing()) {
                // A tap in the screen's centre moves the bubble on.
                tap(320, 180);
            } else if (screen() != null || MessageBox.isShowing() || !AppState.gameScene.world.script.isRunning()) {
                press(-7);
            }
            Thread.sleep(100);
        }
        waitFor("the map", () -> onMap());
    }
}
