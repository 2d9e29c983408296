/** Story tests: a new story game from the title, and the hero walked with held keys. */
public abstract class StoryHarness extends GameHarness {
    /** Title menu, story, New, the first difficulty twice; returns once play (state 3) runs. */
    protected static void newGame() throws Exception {
        startGame();
        int[][] taps = {{320, 200}, {165, 290}, {165, 290}, {321, 150}, {321, 150}};
        for (int i = 0; i < taps.length; i++) {
            Thread.sleep(400);
            tap(taps[i][0], taps[i][1]);
        }
        waitFor("play", new Condition() {
            public boolean holds() {
                return AppState.gameScene != null && AppState.gameScene.state == 3;
            }
        });
    }

    /** The new game's entry event: the story screen, the cutscene tapped through, the hero's line. */
    protected static void passEntryEvent() throws Exception {
        waitSub(6);
        waitSub(2);
        while (sub() == 2) {
            tap(320, 180);
        }
        waitBubble(true);
        next();
        waitScriptEnd();
    }

    /** Taps the chat bubble until it gives way (the first tap may only finish the typing). */
    protected static void next() throws Exception {
        final Object bubble = field(ChatBubble.class, "instance");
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

    protected static void waitSub(final int subState) throws InterruptedException {
        waitFor("sub state " + subState, new Condition() {
            public boolean holds() {
                return AppState.gameScene.subState == subState;
            }
        });
    }

    protected static void waitBubble(final boolean showing) throws InterruptedException {
        waitFor("chat bubble " + showing, new Condition() {
            public boolean holds() {
                return ChatBubble.isShowing() == showing;
            }
        });
    }

    /** The speaker the chat bubble names ("" for a choice list). */
    protected static String speaker() {
        Object bubble = field(ChatBubble.class, "instance");
        Object name = bubble == null ? null : field(bubble, "speakerName");
        return name == null ? "" : (String) name;
    }

    /** The script has run out of steps. */
    protected static void waitScriptEnd() throws InterruptedException {
        waitFor("the event's end", new Condition() {
            public boolean holds() {
                return !AppState.gameScene.world.script.isRunning() && !ChatBubble.isShowing();
            }
        });
    }

    /** Holds an arrow key (device code) until the hero's x or y passes the target. */
    protected static void walk(int deviceKey, final int target) throws InterruptedException {
        final boolean vertical = deviceKey == -1 || deviceKey == -2;
        final boolean down = deviceKey == -2 || deviceKey == -4;
        canvas().keyPressed(deviceKey);
        try {
            waitFor("the hero at " + target, new Condition() {
                public boolean holds() {
                    int at = vertical ? GameLoop.player.posY : GameLoop.player.posX;
                    return down ? at >= target : at <= target;
                }
            });
        } finally {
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

    /**
     * To the river (map 2) by map 1's east exit. The hero is put beside the exit because the walk
     * there takes some ten seconds; he steps onto it himself and takes it with the action key.
     * The river's entry event asks whether to cross.
     */
    protected static void toRiver() throws Exception {
        GameLoop.player.setPosition((short) 880, (short) 290);
        walk(-4, 910);
        press('3');
        for (int i = 0; i < 10; i++) { Thread.sleep(200); System.out.println("RIV " + GameLoop.player.posX + "," + GameLoop.player.posY + " map " + EventLoader.mapId + " exit " + AppState.gameScene.map.exitAvailable + " sub " + sub() + " mb " + MessageBox.isShowing() + " run " + AppState.gameScene.world.script.isRunning() + " prog " + GameLoop.finishedEvent+ " bub " + ChatBubble.isShowing()); }
        waitFor("the crossing question", new Condition() {
            public boolean holds() {
                return EventLoader.mapId == 2 && MessageBox.isShowing();
            }
        });
    }
}
