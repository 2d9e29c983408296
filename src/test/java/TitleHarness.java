/** What the title tests share: the menu as a player reaches it, and the title's state. */
public abstract class TitleHarness extends GameHarness {
    // Button centres, as TitleScreen.show places them.
    static final int[] STORY = {165, 290}, NEW = STORY, START = STORY, EXIST = {320, 290}, LOAD = EXIST,
            RANKING = EXIST, DRIVE = {475, 290}, RETURN = DRIVE, SET = {590, 45}, HELP = {590, 90},
            ABOUT = {590, 135}, MORE = {100, 55}, EXIT = {600, 330};

    /** Starts the game, taps the prompt and waits until the menu bar has put the buttons up. */
    static void openMenu() throws Exception {
        startGame();
        // This tap takes the prompt away.
        tap(320, 200);
        waitFor("the menu buttons", new Condition() {
            public boolean holds() {
                return titleState() == 2 && field(menu(), "buttons") != null;
            }
        });
    }

    static Object menu() {
        return field(AppState.titleScreen, "menuGroup");
    }

    static Object scene() {
        return field(AppState.titleScreen, "currentScene");
    }

    static ItemList popup() {
        return TitleScreen.getPopup(AppState.titleScreen);
    }

    static void tap(int[] button) throws InterruptedException {
        tap(button[0], button[1]);
    }

    /** True when the button of that field is among those the menu shows now. */
    static boolean shown(String button) {
        // Compares by identity against the menu's current buttons. A null array gives false.
        Object[] buttons = (Object[]) field(menu(), "buttons");
        Object b = field(AppState.titleScreen, button);
        for (int i = 0; buttons != null && i < buttons.length; i++) {
            if (buttons[i] == b) {
                return true;
            }
        }
        return false;
    }

    /** Taps the info box away, if one shows (a tap takes it once its text has all shown). */
    static void dismissMessage() throws InterruptedException {
        waitFor("the message to close", new Condition() {
            public boolean holds() {
                try {
                    // The tap happens inside the poll, so it is retried until the box goes, since
                    // early taps may only finish the text.
                    if (MessageBox.isShowing()) {
                        tap(320, 180);
                    }
                } catch (InterruptedException e) {
                    // Wrapped because holds() cannot throw a checked exception.
                    throw new RuntimeException(e);
                }
                return !MessageBox.isShowing();
            }
        });
    }
}
