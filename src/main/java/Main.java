import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet: builds the one GameCanvas with the one AppState as its handler, shows it and starts
 * the title flow.
 */
public final class Main extends MIDlet {
    public static Main self;
    public static Display disp;
    private GameCanvas canvas;

    public Main() {
        // Set in the constructor, so the MIDlet is reachable statically before startApp.
        self = this;
    }

    protected final void startApp() {
        disp = Display.getDisplay(this);
        // A resume after pauseApp shows the same canvas again rather than a second one.
        if (this.canvas == null) {
            AppState state = new AppState();
            this.canvas = new GameCanvas(state);
            disp.setCurrent(this.canvas);
            // The handler gets the canvas before the canvas starts running.
            state.start(this.canvas);
            this.canvas.start();
        } else {
            disp.setCurrent(this.canvas);
        }
    }

    /**
     * Nothing is released here, so a resume shows the same canvas with its state intact.
     */
    protected final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (this.canvas != null) {
            // The canvas loop is stopped before the MIDlet reports itself destroyed.
            this.canvas.stop();
        }
        this.notifyDestroyed();
    }

    /** Opens the page in the phone's browser; a host that cannot is reported, not fatal. */
    public final void openURL(String url) {
        try {
            this.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
