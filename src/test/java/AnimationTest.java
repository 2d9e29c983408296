/*
 * Loads the shipped .av sprites through AssetLoader and checks the Animation each yields: action
 * and frame counts, boxes and points placed from the set position, frame stepping with and without
 * looping, and an empty animation for a missing file. It also checks that switching the title
 * music closes the old Player, and that HelpScreen's drawBorder leaves the inside alone while
 * drawFrame paints over it. Every test calls startGame first, so the tables and paths they read
 * are in place.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/** The shipped .av files read back through AssetLoader and Animation as the game loads them. */
public class AnimationTest extends GameHarness {
    @Test
    public void heroSpriteReadsBackIntoActionsFramesAndBoxes() throws Exception {
        startGame();
        // Hero.java's own call for the hero's sprite
        Animation hero = AssetLoader.loadAnimation(null, "/role/" + Roster.unitNames[0], 1, true);
        assertEquals(4, hero.getFrameCount(0));
        // 8-way weapon groups reach action 179: the action count is wider than a byte
        assertEquals(4, hero.getFrameCount(179));
        assertEquals(0, hero.getFrameCount(180));
        hero.setPosition(100, 200);
        hero.setAction(30);
        // Rects are offset from the position: with the sprite at 100,200 the body box starts at
        // 100-16, 200-48, which is 84,152, the same offset getBounds gives, and the feet box sits
        // 11 px left and 8 px up from it.
        assertArrayEquals(new short[] {84, 152, 32, 48}, hero.getRect(2));   // body
        assertArrayEquals(new short[] {89, 192, 21, 8}, hero.getRect(1));    // feet
        assertArrayEquals(new short[] {-16, -48, 32, 48}, hero.getBounds());
        assertArrayEquals(new short[] {100, 176}, hero.getPoint(1));
        // a second load shares the data but keeps its own action and frame
        Animation other = AssetLoader.loadAnimation(null, "/role/" + Roster.unitNames[0], 1, true);
        // Only hero steps; other, loaded from the same file, still reads action 0 and frame 0, so
        // action and frame are kept per instance.
        hero.nextFrame(false);
        assertEquals(0, other.getAction());
        assertEquals(0, other.getFrame());
        assertEquals(1, hero.getFrame());
        hero.setAction(30);
        assertEquals("same action again does not restart", 1, hero.getFrame());
        hero.nextFrame(false);
        hero.nextFrame(false);
        hero.nextFrame(false);
        // From frame 1 these steps reach 2 and 3, and the third one holds on 3, since four frames
        // end at index 3.
        assertEquals("no loop: stays on the last frame", 3, hero.getFrame());
        // With looping on, a step from the last frame wraps to 0.
        hero.nextFrame(true);
        assertEquals(0, hero.getFrame());
    }

    @Test
    public void everySpriteTheTablesNameLoadsWithItsBoxes() throws Exception {
        startGame();
        for (int i = 0; i < GameData.enemyIcon.length; i++) {
            Animation m = AssetLoader.loadAnimation(null, "/role/" + GameData.enemyIcon[i], 1, true);
            // The action index is group 10 of four facings plus facing 3, which is 43; each enemy
            // sprite must have frames there and both rects 1 and 2 on its starting action.
            assertTrue(GameData.enemyIcon[i], m.getFrameCount(10 * 4 + 3) > 0);   // death, facing right
            assertTrue(m.getRect(1) != null && m.getRect(2) != null);
        }
        // the turret's fire actions (8..15) carry the muzzle on one step each, idle ones none
        Animation turret = AssetLoader.loadAnimation(null, "/mechine/turret.av", 0, false);
        for (int a = 0; a < 16; a++) {
            int muzzles = 0;
            for (int f = 0; f < turret.getFrameCount(a); f++) {
                muzzles += turret.getRect(a, f, 3) != null ? 1 : 0;
            }
            // Box index 3 counts as the muzzle: actions 0 to 7 must have it on no frame, actions 8
            // to 15 on exactly one.
            assertEquals("action " + a, a < 8 ? 0 : 1, muzzles);
        }
        Animation trap = AssetLoader.loadAnimation(null, "/mechine/trap.av", 1, true);
        assertEquals(3, trap.getFrameCount(1));
        assertEquals(1, trap.getFrameCount(2));
        // a missing file is reported, not fatal: an animation with nothing to draw
        Animation none = AssetLoader.loadAnimation(null, "/role/none.av", 1, false);
        assertEquals(0, none.getFrameCount());
        assertNull(none.getRect(2));
        // Drawing the empty animation must not throw.
        none.render(Image.createImage(8, 8).getGraphics());
    }

    @Test
    public void titleMusicLoopsAndAMissingFileIsNotFatal() throws Exception {
        startGame();
        Player music = (Player) field(AssetLoader.class, "music");
        assertEquals(Player.STARTED, music.getState());
        // A path with no file clears the music field and leaves the old player CLOSED, not just
        // stopped.
        AppState.playMusic("/music/none.mid");
        assertNull(field(AssetLoader.class, "music"));
        assertEquals(Player.CLOSED, music.getState());
        AppState.playMusic("/music/cover.mid");
        assertEquals(Player.STARTED, ((Player) field(AssetLoader.class, "music")).getState());
    }

    @Test
    public void borderIsAnOutlineAndFrameIsFilled() throws Exception {
        startGame();
        Image img = Image.createImage(640, 360);
        Graphics g = img.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 640, 360);
        new HelpScreen().drawBorder(g, 2);
        int[] px = new int[1];
        // The centre pixel at 320,180 is read back, and masking with 0xFFFFFF drops the alpha byte
        // before it is compared with the red fill.
        img.getRGB(px, 0, 1, 320, 180, 1, 1);
        assertEquals("what the screen drew inside stays", 0xFF0000, px[0] & 0xFFFFFF);
        new HelpScreen().drawFrame(g, 2);
        img.getRGB(px, 0, 1, 320, 180, 1, 1);
        assertTrue(0xFF0000 != (px[0] & 0xFFFFFF));
    }
}
