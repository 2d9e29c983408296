/*
 * A full-screen MIDP canvas that passes painting, key and pointer events on to a CanvasHandler.
 * Key codes go through KeyCodes.mapKey before the handler sees them. start launches a thread that
 * repaints and then sleeps 30 ms on each pass, and it keeps looping until stop clears the running
 * flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private CanvasHandler handler;
    /**
     * This is volatile because stop is called on another thread while run reads the flag on the
     * loop thread. The loop ends after the pass it is in.
     */
    private volatile boolean running;

    public GameCanvas(CanvasHandler handler) {
        this.setFullScreenMode(true);
        this.handler = handler;
    }

    public final void paint(Graphics graphics) {
        this.handler.paint(graphics);
    }

    public final void keyPressed(int keyCode) {
        keyCode = KeyCodes.mapKey(keyCode);
        this.handler.keyPressed(keyCode);
    }

    public final void keyReleased(int keyCode) {
        this.handler.keyReleased(KeyCodes.mapKey(keyCode));
    }

    public final void pointerReleased(int x, int y) {
        this.handler.pointerReleased(x, y);
    }

    public final void pointerPressed(int x, int y) {
        this.handler.pointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y) {
        this.handler.pointerDragged(x, y);
    }

    /** Back from a screen shown over the game (the login form): the game runs again. */
    protected final void showNotify() {
        AppState.instance.paused = false;
    }

    public final void start() {
        // If the flag is already set, start launches no second thread.
        if (!this.running) {
            this.running = true;
            (new Thread(this)).start();
        }

    }

    public final void stop() {
        this.running = false;
    }

    public final void run() {
        while(this.running) {
            this.repaint();
            // serviceRepaints waits for the requested paint to finish. So each pass draws one
            // frame before the 30 ms sleep, which caps the rate at about 33 frames a second.
            this.serviceRepaints();

            try {
                Thread.sleep(30L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
