import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One playing copy of an effect animation: the beatkeffect table maps the id to its /battle/
 * file. Copies are pooled; release hands one back for the next obtain of the same id.
 */
public final class Effect {
    private static final Vector free = new Vector();
    public final short id;
    public final Animation animation;
    private boolean done;

    private Effect(short id, Animation animation) {
        this.id = id;
        this.animation = animation;
    }

    /** A free pooled copy of the effect, restarted, or a new one; null for an unknown id. */
    public static Effect obtain(short id) {
        for (int i = 0; i < free.size(); i++) {
            Effect e = (Effect) free.elementAt(i);
            if (e.id == id) {
                free.removeElementAt(i);
                // A reused copy restarts from frame 0 and counts as unfinished.
                e.animation.setFrame(0);
                e.done = false;
                return e;
            }
        }
        short i = GameData.indexOfShort(GameData.effectIds, id);
        if (i < 0) {
            System.out.println("不存在的特效编号：" + id);
            // Callers must check for null: an unknown id gives no effect.
            return null;
        }
        return new Effect(id, AssetLoader.loadAnimation(null, "/battle/" + GameData.effectImages[i], 1, false));
    }

    public static void release(Effect e) {
        // Null and a copy already in the pool are ignored, so the pool holds each copy at most
        // once.
        if (e != null && !free.contains(e)) {
            free.addElement(e);
        }
    }

    public final void setPosition(int x, int y) {
        this.animation.setPosition(x, y);
    }

    /** Draws the current frame and steps on; once the last frame is drawn it is finished. */
    public final void render(Graphics g) {
        this.animation.render(g);
        // The last frame is drawn before done is set, and later renders keep drawing it.
        if (this.animation.getFrame() >= this.animation.getLastFrame()) {
            this.done = true;
        } else {
            this.animation.nextFrame(false);
        }
    }

    public final void render(Graphics g, int x, int y) {
        setPosition(x, y);
        render(g);
    }

    public final boolean isFinished() {
        return this.done;
    }
}
