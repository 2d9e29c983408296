/*
 * Presses, drags and taps the title's touch widgets through the canvas and checks the button
 * group, the difficulty popup, the help list and a paging text box by their fields. The tests run
 * in no fixed order, so each starts with mainMenu. That helper brings the title back to the main
 * menu with the story button from whatever state the last test left. has compares the group's
 * current buttons by identity, so a button counts as shown only while the menu bar holds that very
 * object.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The title's touch buttons, its difficulty popup and the help list, driven as a player does. */
public class TitleWidgetsTest extends GameHarness {
    private static TitleScreen title() {
        return AppState.titleScreen;
    }

    private static boolean has(Object button) {
        GameObject[] b = (GameObject[]) field(field(title(), "menuGroup"), "buttons");
        for (int i = 0; b != null && i < b.length; i++) {
            if (b[i] == button) {
                return true;
            }
        }
        return false;
    }

    /** From wherever the last test left the title, back to its main menu buttons. */
    private static void mainMenu() throws Exception {
        // Taps the prompt only at state 1 and waits for either the main row or the story sub row.
        // It then closes an open popup with a corner tap, and taps Return when the sub row shows.
        startGame();
        if (titleState() == 1) {
            tap(320, 200);
        }
        waitFor("the menu buttons", new Condition() {
            public boolean holds() {
                return titleState() == 2 && (has(field(title(), "storyButton")) || has(field(title(), "newButton")));
            }
        });
        if (field(title(), "popup") != null) {
            tap(2, 2);
        }
        if (!has(field(title(), "storyButton"))) {
            tap(475, 290);   // return
        }
    }

    @Test
    public void tapOnAButtonActsAndAPressDraggedOffDoesNothing() throws Exception {
        mainMenu();
        Object story = field(title(), "storyButton");
        ButtonManager group = (ButtonManager) field(title(), "menuGroup");
        // Raw pointer events are sent, with short sleeps so the game thread can act. The press
        // marks the button, and the release after dragging off it must clear the press and leave
        // the menu unchanged.
        canvas().pointerPressed(165, 290);
        Thread.sleep(60);
        assertSame(story, group.getPressed());
        assertTrue(((GameObject) story).selected);
        canvas().pointerDragged(165, 120);
        Thread.sleep(60);
        canvas().pointerReleased(165, 120);
        Thread.sleep(100);
        assertNull(group.getPressed());
        assertFalse(((GameObject) story).selected);
        assertTrue("nothing happened", has(story));
        tap(300, 180);   // no button there
        assertTrue(has(story));
        tap(165, 290);
        assertTrue("story opens its sub menu", has(field(title(), "newButton")));
        assertFalse(has(story));
    }

    @Test
    public void difficultyPopupSelectsByTapAndClosesOutside() throws Exception {
        mainMenu();
        tap(165, 290);   // story
        tap(165, 290);   // new
        ItemList popup = (ItemList) field(title(), "popup");
        assertEquals(GameData.difficultyIds.length, popup.getCount());
        assertEquals(GameData.difficultyIds[0], popup.getSelectedId());
        int x = popup.x + popup.width / 2;
        // Row centres follow y + row * rowHeight + rowHeight / 2. With y 100 and rowHeight 30,
        // this tap lands at 145, in row 1 (130 to 160), and the next one at 162, just inside row
        // 2.
        tap(x, popup.y + popup.rowHeight + popup.rowHeight / 2);
        assertEquals(1, popup.getSelectedIndex());
        assertEquals(GameData.difficultyIds[1], popup.getSelectedId());
        tap(x, popup.y + 2 * popup.rowHeight + 2);
        assertEquals(2, popup.getSelectedIndex());
        assertNull("selecting a row starts nothing", AppState.gameScene);
        // The tap goes below the popup when that point still lies on the 360-high screen, and
        // otherwise in the top corner.
        tap(x, popup.y + popup.height + 20 < 360 ? popup.y + popup.height + 20 : 2);
        assertNull("a tap outside closes it", field(title(), "popup"));
        assertEquals(2, titleState());
        tap(165, 290);   // new again: a fresh list at the first row
        assertEquals(0, ((ItemList) field(title(), "popup")).getSelectedIndex());
    }

    @Test
    public void helpListMovesByKeysAndTapsAndWrapsThePage() throws Exception {
        mainMenu();
        tap(590, 90);
        BaseScreen help = (BaseScreen) field(title(), "currentScene");
        assertTrue(help instanceof HelpScreen);
        ItemList list = (ItemList) field(help, "helpMenu");
        press(-2);
        assertEquals(1, list.getSelectedIndex());
        // From row 1, the first up reaches row 0 and the second wraps to the last row.
        press(-1);
        press(-1);
        assertEquals("up from the first row wraps to the last", list.getCount() - 1, list.getSelectedIndex());
        tap(list.x + 20, list.y + list.rowHeight / 2);
        assertEquals(0, list.getSelectedIndex());
        assertEquals(0, ((Byte) field(help, "state")).intValue());
        tap(list.x + 20, list.y + list.rowHeight / 2);
        assertEquals("a tap on the selected row opens it", 1, ((Byte) field(help, "state")).intValue());
        String[] contents = (String[]) field(help, "contents");
        Vector shown = (Vector) field(field(help, "helpView"), "lines");
        // The opened page has one line for each '|'-separated piece of the first help text.
        assertEquals(BoolParser.split(contents[0], "|").length, shown.size());
        press(-7);
        assertEquals(0, ((Byte) field(help, "state")).intValue());
        press(-7);
        assertEquals(2, titleState());

        // the shipped text into a narrow paging box (as a chat bubble holds it), with a colour run
        String text = contents[2] + " <0xFFE040" + contents[3].replace('|', ' ') + ">";
        // The box is 130 wide and three lines high. Each line must measure at most 120 and keep a
        // colour run closed on the line that opens it. Together the lines must give back the text
        // once spaces, separators and markup are removed.
        MessageText box = new MessageText((byte) 3, 0, 0, 130, 3 * GraphicsUtil.lineHeight + 10, 5);
        box.setText(text, "|", 20, 0xFFFFFF);
        Vector lines = (Vector) field(box, "lines");
        assertTrue(lines.size() > 6);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            assertTrue(line, AssetLoader.markupWidth(line) <= 120);
            assertEquals(line, line.indexOf("<0x") >= 0, line.endsWith(">"));
            all.append(line);
        }
        String flat = all.toString().replace(" ", "").replace(">", "").replace("<0xFFE040", "");
        assertEquals(text.replace("|", "").replace(" ", "").replace(">", "").replace("<0xFFE040", ""), flat);
        // handleKey(8) turns one page until the box is finished, so the count is the number of
        // lines divided by three and rounded up: 8 lines give (8 + 2) / 3 = 3 pages.
        int pages = 1;
        while (!box.isFinished()) {
            box.handleKey(8);
            pages++;
        }
        assertEquals((lines.size() + 2) / 3, pages);
    }
}
