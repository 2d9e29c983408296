import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one running app, reached as AppState.instance: screen size, frame counter, held keys, the
 * title and game scenes, music.
 * Mode 0 draws the title scene, mode 5 the game scene.
 */
public final class AppState implements CanvasHandler {
    public static AppState instance;
    public static GameScene gameScene;
    public static TitleScreen titleScreen;
    public static int mode;
    public static Object currentMenu;
    /** The hero's current weapon direction icon (Hero state 4). */
    public static byte dirIcon;
    public int width, height;
    public int frameCount;
    /** 0..3, steps every 4 frames: arrows drawn with it seem to move back and forth. */
    public int arrowOffset;
    public boolean paused;
    /** The ending slide show; while it is set it takes the screen. */
    public SlideShow slides;
    /**
     * Held state is tracked for key codes 0..63 only. Other codes are still passed on to the
     * scenes.
     */
    private static final boolean[] held = new boolean[64];

    public AppState() {
        instance = this;
    }

    /** Takes the canvas size and starts the title flow. */
    public final void start(Canvas canvas) {
        this.width = canvas.getWidth();
        this.height = canvas.getHeight();
        mode = 0;
        titleScreen = new TitleScreen();
        titleScreen.startLoading();
    }

    public final void paint(Graphics graphics) {
        // The counter runs even while paused.
        ++this.frameCount;
        // Example: frame 13 gives 13 / 4 = 3, and 3 % 4 = 3. Frame 16 gives 4 % 4 = 0.
        this.arrowOffset = this.frameCount / 4 % 4;
        if (this.paused) {
            return;
        }
        // The slide show comes first, then the game scene in mode 5, then the title. The message
        // box and score status draw over all of them.
        if (this.slides != null) {
            this.slides.paint(graphics);
        } else if (mode == 5 && gameScene != null) {
            gameScene.renderFrame(graphics);
        } else if (titleScreen != null) {
            titleScreen.drawScreen(graphics);
        }
        MessageBox.paint(graphics);
        ScoreManager.paintStatus(graphics);
    }

    public final void keyPressed(int keyCode) {
        // The held state is recorded before the pause check, so a key pressed during a pause still
        // counts as held.
        if (keyCode >= 0 && keyCode < held.length) {
            held[keyCode] = true;
        }
        // A key the message box takes goes no further. While the score service is connecting, the
        // scenes get no keys.
        if (this.paused || MessageBox.onKeyPressed(keyCode) || ScoreManager.isConnecting()) {
            return;
        }
        if (mode == 5 && gameScene != null) {
            gameScene.onKeyPressed(keyCode);
        } else if (titleScreen != null) {
            titleScreen.onKeyPressed(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCode >= 0 && keyCode < held.length) {
            held[keyCode] = false;
        }
    }

    public static boolean isKeyPressed(int keyCode) {
        return keyCode >= 0 && keyCode < held.length && held[keyCode];
    }

    public final void pointerPressed(int x, int y) {
        if (this.paused || MessageBox.onPointerPressed(x, y) || ScoreManager.isConnecting()) {
            return;
        }
        if (mode == 5 && gameScene != null) {
            gameScene.pointerPressed(x, y);
        } else if (titleScreen != null) {
            titleScreen.pointerPressed(x, y);
        }
    }

    /** A pointer that moves while down is a held pointer to the scenes. */
    public final void pointerDragged(int x, int y) {
        // Unlike presses, drags and releases are not held back by the message box or a connection.
        if (this.paused) {
            return;
        }
        if (mode == 5 && gameScene != null) {
            gameScene.pointerHeld(x, y);
        } else if (titleScreen != null) {
            titleScreen.pointerHeld(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (this.paused) {
            return;
        }
        if (mode == 5 && gameScene != null) {
            gameScene.pointerReleased(x, y);
        } else if (titleScreen != null) {
            titleScreen.pointerReleased(x, y);
        }
    }

    /** A new game on the selected stage and difficulty: the scene loads, then plays. */
    public final void startGame() {
        GameLoop.resetGame();
        LoginInfo.reset();
        gameScene = new GameScene();
        // Mode 5 is set before loading starts, so paint draws the game scene while it loads.
        mode = 5;
        gameScene.startLoading();
    }

    /** Back to the title, which loads again and ends the running game (TitleScreen.show). */
    public final void exitToMenu() {
        mode = 0;
        // The pause is cleared here, since paint draws nothing while paused.
        this.paused = false;
        titleScreen.startLoading();
    }

    public final void showSlides() {
        this.slides = new SlideShow();
    }

    /** The slide show has shown its last slide: back to the title. */
    public final void finish() {
        // The slides are cleared first; while set they would keep the screen.
        this.slides = null;
        this.exitToMenu();
    }

    /** The scene has drawn its blackout frame: the game leaves the scene for the title. */
    public final void onBlackout() {
        this.exitToMenu();
    }

    public static Effect loadEffect(short id) {
        return Effect.obtain(id);
    }

    public static void releaseEffect(Effect effect) {
        Effect.release(effect);
    }

    public static void setDirIcon(byte code) {
        dirIcon = code;
    }

    public static void onDataLoaded() {
        DebugLog.log("data loaded");
    }

    private static String music;

    public static void playMusic(String path) {
        // The path is kept even with music off, so turning music on in settings can start it.
        music = path;
        applyMusic();
    }

    /** The settings' music toggle takes effect at once. */
    public static void applyMusic() {
        if (GameLoop.musicOn && music != null) {
            AssetLoader.playMusic(music);
        } else {
            AssetLoader.stopMusic();
        }
    }
}
