/**
 * A friendly character of the map: an NPC that talks (its event runs on the action key) or,
 * once in the party (GameData.partyMembers), a companion that follows the hero.
 */
public final class PartyMember extends Character {
    /** The event the script runs when the hero talks to this character, or null. */
    public String event;

    public PartyMember(int type, int x, int y, int dir) {
        this.id = (short) type;
        this.unitType = (short) type;
        // Companions walk through the hero and each other.
        this.solid = false;
        init(1, Roster.loadSprite(type), 3, x, y, dir, 0);
    }

    public boolean inParty() {
        for (int i = 0; GameData.partyMembers != null && i < GameData.partyMembers.length; i++) {
            // Party membership is by identity, not by type.
            if (GameData.partyMembers[i] == this) {
                return true;
            }
        }
        return false;
    }

    /** A companion steps toward the hero while farther than 36 pixels; an NPC just stands. */
    public void handleInput() {
        Hero hero = GameLoop.player;
        if (!inParty() || hero == null) {
            // An NPC is solid and falls back to the ordinary Character behaviour.
            this.solid = true;
            super.handleInput();
            return;
        }
        this.solid = false;
        int dx = hero.posX - this.posX, dy = hero.posY - this.posY;
        int ax = dx < 0 ? -dx : dx, ay = dy < 0 ? -dy : dy;
        // Distance is measured along both axes added up. dx 30 and dy 10 make 40, which is over
        // 36, so it steps horizontally.
        if (ax + ay > 36) {
            queueAction(ax > ay ? (byte) (dx < 0 ? 2 : 3) : (byte) (dy < 0 ? 1 : 0));
        }
    }
}
