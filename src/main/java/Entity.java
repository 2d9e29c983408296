import javax.microedition.lcdui.Graphics;

/**
 * Anything that stands on a map and lives in the scene's EntityList: kind 1 characters (hero,
 * NPCs, party members, monsters), 12 traps, 13 bosses and towers, 20 map objects. Positions are
 * map pixels; posY is the feet line, which also orders drawing.
 */
public abstract class Entity {
    public short id;
    /**
     * Kind 8 marks shots, which EntityList leaves to Projectile.
     */
    public byte kind;
    public boolean active = true;
    public short posX;
    /**
     * A larger posY draws later, in front.
     */
    public short posY;

    public abstract void update();

    /** Draws in map coordinates: the world has already translated the graphics by the camera. */
    public abstract void render(Graphics g);

    /** Box of the given type {x, y, width, height} in map pixels (1 feet, 2 body), or null. */
    public short[] getBox(int type) {
        // Default: no boxes, so every type gives null.
        return null;
    }
}
