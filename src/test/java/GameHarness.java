import java.lang.reflect.Field;
import java.util.jar.Attributes;

import javax.microedition.lcdui.Display;

import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the game the way the phone does: MicroEmulator (headless, 640x360 touch screen) runs the
 * MIDlet Main, with the application properties the build writes into the .jad. Tests then press
 * keys and tap the GameCanvas as a player would. Each test class runs in its own JVM (pom).
 */
public abstract class GameHarness {
    /**
     * Guards the emulator start, so later calls only wait for the title.
     */
    private static boolean started;

    /** Starts the MIDlet once and waits until the title has loaded ("touch to start"). */
    protected static GameCanvas startGame() throws Exception {
        if (!started) {
            started = true;
            // Starts the emulator headless with the MIDlet class Main on a 640x360 screen. The
            // class loader option puts the game classes on the test's own class path, so tests can
            // read their statics directly.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "360", "Main"});
            Field instance = Common.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Field jad = Common.class.getDeclaredField("jad");
            jad.setAccessible(true);
            // Common's private jad manifest is reached by reflection. Each property named below
            // takes the value of the JVM system property "app.<name>".
            Attributes props = ((java.util.jar.Manifest) jad.get(instance.get(null))).getMainAttributes();
            String[] names = {"server", "usecoin", "cid", "gid", "pid"};
            for (int i = 0; i < names.length; i++) {
                props.putValue(names[i], System.getProperty("app." + names[i]));
            }
        }
        waitFor("the title", new Condition() {
            public boolean holds() {
                // Polled from the test thread while the game thread fills these in. State 1 or
                // more means loading is over.
                return AppState.instance != null && AppState.titleScreen != null && titleState() >= 1;
            }
        });
        return canvas();
    }

    protected static GameCanvas canvas() {
        // The cast fails if a screen other than the canvas (a form or text box) is current.
        return (GameCanvas) Display.getDisplay(Main.self).getCurrent();
    }

    /** The title screen's state byte: 0 loading, 1 touch to start, 2 menu, 3 sub screen. */
    protected static int titleState() {
        return ((Byte) field(AppState.titleScreen, "state")).intValue();
    }

    protected static Object field(Object owner, String name) {
        try {
            // A Class as owner reads a static field. Any reflection failure is rethrown unchecked,
            // so conditions can call this.
            Class c = owner instanceof Class ? (Class) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A device key press and release (device codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6/-7 soft keys). */
    protected static void press(int deviceKey) throws InterruptedException {
        canvas().keyPressed(deviceKey);
        // The pauses give the game thread time to see the press before the release.
        Thread.sleep(60);
        canvas().keyReleased(deviceKey);
        Thread.sleep(60);
    }

    protected static void tap(int x, int y) throws InterruptedException {
        canvas().pointerPressed(x, y);
        Thread.sleep(60);
        canvas().pointerReleased(x, y);
        Thread.sleep(100);
    }

    protected interface Condition {
        boolean holds();
    }

    protected static void waitFor(String what, Condition condition) throws InterruptedException {
        // A 15 s limit, polled every 50 ms. A condition that throws ends the wait at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
