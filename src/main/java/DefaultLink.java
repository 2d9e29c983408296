import javax.microedition.lcdui.Graphics;

/**
 * One side of an Actor (the direction pad hands one out per side): the object a touch on that
 * side presses. It has no hit area of its own; the Actor picks the side by angle.
 */
public final class DefaultLink extends GameObject {
    private final Actor owner;

    public DefaultLink(Actor owner) {
        this.owner = owner;
    }

    /** A side is drawn as part of its actor: the whole pad, the pressed side included. */
    public final void draw(Graphics g) {
        // The side has no picture of its own; drawing it draws the whole owner.
        this.owner.draw(g);
    }
}
