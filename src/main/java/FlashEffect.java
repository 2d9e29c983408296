import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Muzzle flashes. show starts one at a point, using the action of /battle/fire.av for the
 * shooter's direction; drawAll, called inside the world's drawing (world coordinates), draws the
 * live flashes and drops each after its last frame.
 */
public final class FlashEffect {
    private static final Vector live = new Vector();

    /** depth is the shooter's y; flashes are drawn over the world, so it does not change order. */
    public static void show(int direction, int x, int y, int depth) {
        Animation flash = AssetLoader.loadAnimation(null, "/battle/fire.av", 1, true);
        flash.setAction(direction);
        flash.setPosition(x, y);
        live.addElement(flash);
    }

    public static void drawAll(Graphics g) {
        int i = 0;
        // i advances only when nothing is removed, since a removal shifts the next flash into slot
        // i.
        while (i < live.size()) {
            Animation flash = (Animation) live.elementAt(i);
            flash.render(g);
            // The last frame is still drawn once before the flash is dropped.
            if (flash.getFrame() >= flash.getLastFrame()) {
                live.removeElementAt(i);
            } else {
                flash.nextFrame(false);
                i++;
            }
        }
    }
}
