/*
 * Drives the title's side buttons as a player does: the settings toggles, the help list and about
 * page, the More button's platform request, and Exit. The methods run in name order and only the
 * first calls openMenu. Each later method therefore starts on the title menu that the one before
 * left at state 2. Exit comes last because it destroys the MIDlet and stops the frame loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The title's side buttons: settings, help, about, more and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleScreensTest extends TitleHarness {
    @Test
    public void a_settingsToggleMusicAndSound() throws Exception {
        openMenu();
        tap(SET);
        assertTrue(scene() instanceof SettingsMenu);
        boolean sound = GameLoop.soundOn;
        // The music row is selected: each tap toggles it, and the music follows at once.
        for (int i = 0; i < 2; i++) {
            boolean music = GameLoop.musicOn;
            String log = tapLogged(100, 42);
            assertEquals(!music, GameLoop.musicOn);
            if (music) {
                assertNull(field(AssetLoader.class, "music"));
            } else {
                // a host without audio reports the try to play the title music
                assertTrue(field(AssetLoader.class, "music") != null || log.indexOf("/music/cover.mid") >= 0);
            }
        }
        tap(100, 72); // the sound row: the first tap selects, the second toggles
        assertEquals(sound, GameLoop.soundOn);
        tap(100, 72);
        assertEquals(!sound, GameLoop.soundOn);
        press(-7);
        assertEquals(2, titleState());
    }

    /**
     * System.out is swapped for an auto-flushing buffer during the tap and restored in finally,
     * even when the tap throws, so the returned text holds only what the tap printed.
     */
    private static String tapLogged(int x, int y) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            tap(x, y);
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void b_helpListPageAndBack() throws Exception {
        tap(HELP);
        assertTrue(scene() instanceof HelpScreen);
        tap(320, 92); // the third title: a tap selects, the next one reads it
        tap(320, 92);
        // State 1 is the opened page, and the list stays on index 2, the third title; each -7 goes
        // back one level.
        assertEquals(1, ((Byte) field(scene(), "state")).byteValue());
        assertEquals(2, ((ItemList) field(scene(), "helpMenu")).getSelectedIndex());
        press(-7);
        assertEquals(0, ((Byte) field(scene(), "state")).byteValue());
        press(-7);
        assertEquals(2, titleState());

        tap(ABOUT);
        assertTrue(scene() instanceof AboutScreen);
        tap(620, 350); // the back soft key
        assertEquals(2, titleState());
    }

    @Test
    public void c_moreOpensTheHomePage() throws Exception {
        final StringBuffer asked = new StringBuffer();
        // MicroEmulator reports the platform request through its message listeners, so the text is
        // collected and the wait ends once it holds the home page link.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                asked.append(text);
            }
        });
        tap(MORE);
        waitFor("the platform request", new Condition() {
            public boolean holds() {
                return asked.toString().indexOf(Links.HOME_URL) >= 0;
            }
        });
    }

    @Test
    public void d_exitDestroysTheMidlet() throws Exception {
        tap(EXIT);
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(Main.self));
        assertFalse(((Boolean) field(field(Main.self, "canvas"), "running")).booleanValue());
        // An unchanged frame count over 300 ms shows that the game loop has stopped.
        int frames = AppState.instance.frameCount;
        Thread.sleep(300);
        assertEquals(frames, AppState.instance.frameCount);
    }
}
