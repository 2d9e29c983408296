import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The stand-in server (stubs/StubServer.java) runs as a child process for the
 * class, on the port of the `server` property (headless MicroEmulator keeps record stores in
 * memory, so each class starts with no stored account). Screens other than the game canvas (the
 * login form, the text editor) get taps and commands through the emulator's display.
 */
public abstract class NetHarness extends GameHarness {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        String url = System.getProperty("app.server");
        String host = url.substring(url.indexOf("//") + 2, url.indexOf('/', url.indexOf("//") + 2));
        File log = new File("target/stub-server.log");
        // The old log is removed so the ready line must come from this run.
        log.delete();
        // Runs the server's single source file with the same java as the tests, on that port.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java",
                host.substring(host.indexOf(':') + 1)).redirectErrorStream(true).redirectOutput(log).start();
        long end = System.currentTimeMillis() + 20000;
        // Up to 20 s for the ready line. The wait fails early if the process exits.
        while (!log.exists() || !new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Stand-in server on port")) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new AssertionError("the stand-in server did not start: " + new String(Files.readAllBytes(log.toPath()), "UTF-8"));
            }
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopServer() {
        // Kills the child so the next class can use the port.
        server.destroy();
    }

    /** Touch to start, then waits for the menu's buttons. */
    protected static void toMenu() throws InterruptedException {
        tap(320, 200);
        waitFor("the menu buttons", new Condition() {
            public boolean holds() {
                // pendingStart clears once the menu buttons are up.
                return !((Boolean) field(AppState.titleScreen, "pendingStart")).booleanValue();
            }
        });
    }

    protected static Displayable current() {
        return Display.getDisplay(Main.self).getCurrent();
    }

    private static DisplayAccess access() {
        // Unlike canvas(), this reaches whichever Displayable is current.
        return MIDletBridge.getMIDletAccess(Main.self).getDisplayAccess();
    }

    /** A tap on the screen showing now, whichever it is. */
    protected static void touch(int x, int y) throws InterruptedException {
        access().pointerPressed(x, y);
        Thread.sleep(60);
        access().pointerReleased(x, y);
        Thread.sleep(100);
    }

    /** A tap on a row of an AppHost page (the page is not scrolled on the pages the tests use). */
    protected static void choose(Component c) throws InterruptedException {
        // 5 px into the row's left edge, at its vertical middle.
        touch(c.x + 5, c.y + c.height / 2);
    }

    /** Chooses the text field, types the text in the phone's editor and presses its OK. */
    protected static void type(InputField f, String text) throws Exception {
        choose(f);
        waitFor("the text editor", new Condition() {
            public boolean holds() {
                return current() instanceof TextBox;
            }
        });
        final TextBox box = (TextBox) current();
        box.setString(text);
        // getCommands is not public MIDP API, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(box);
        for (int i = 0; i < list.size(); i++) {
            Command c = (Command) list.elementAt(i);
            // Every OK command on the box is fired.
            if (c.getCommandType() == Command.OK) {
                access().commandAction(c, box);
            }
        }
        waitFor("the editor to close", new Condition() {
            public boolean holds() {
                return current() != box;
            }
        });
    }

    /** The message an AppHost page shows over itself, after any waiting text has ended. */
    protected static String message(final AppHost page) throws InterruptedException {
        waitFor("a message on the page", new Condition() {
            public boolean holds() {
                // waitText null means the waiting text has ended.
                return field(page, "waitText") == null && field(page, "message") != null;
            }
        });
        String text = (String) field(page, "message");
        // The tap dismisses the message so the page takes input again.
        touch(320, 180);
        return text;
    }
}
