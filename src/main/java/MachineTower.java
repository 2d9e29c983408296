/*
 * Loads tower definitions from a tab-separated text section, spawns a tower for a requested id,
 * and drives every spawned tower each tick. Towers use three states: 0 idle/aiming, 1 firing and 2
 * destroyed, and each state maps to a block of eight animation actions. Health lives in
 * GameLoop.machineHealths, indexed by row, so damage survives respawning. Trigger rules can gate a
 * tower on unlock checks or on other machines' states. loadMachineData must run before
 * spawnMachine, and updateAll expects GameScene.machines to hold only spawned towers.
 */
import javax.microedition.lcdui.Graphics;

public final class MachineTower extends Boss {

    /**
     * Row of this tower in the static tables and in GameLoop.machineHealths.
     */
    private short machineIndex;

    private short attackRange;
    private short armor;
    private short triggerRange;
    private short cooldownMs;
    /**
     * Rules from the data file, each starting with its rule type. This is null when the file gave
     * "0".
     */
    private short[][] triggerRules;
    private short shotDamage;
    private short shotEffect;

    /**
     * 0 idle/aiming, 1 firing, 2 destroyed. It is written only by setState.
     */
    private byte state;
    private short aimAngle;
    private long lastShotTime;
    private byte bulletType;
    /**
     * Target the tower aims at. The constructor sets it to the player.
     */
    private Character owner;

    private static short[] machineIds;
    private static short[] machineTypes;
    private static String[] machineNames;
    private static short[][] machineSpawns;
    public static short[] machineMaxHealths;
    private static short[] attackRanges;
    private static short[] armors;
    private static short[] triggerRanges;
    private static short[] cooldowns;
    private static short[][][] triggerRuleTable;
    private static short[] shotDamages;
    private static short[] shotEffects;

    /**
     * Kind 13 tags the entity as a tower. Shots take the hostile faction so they hit the player.
     */
    private MachineTower(Animation animation) {
        this.kind = 13;
        this.animation = animation;
        this.frameTime = GameLoop.frameTime();
        this.bulletType = Character.hostileFaction;
        this.owner = GameLoop.player;
    }

    public final void render(Graphics g) {
        if (this.animation != null) {
            this.animation.render(g);
        }
    }

    public final boolean isWorking() {
        // Only state 2 (destroyed) counts as not working.
        return state != 2;
    }

    public final void takeDamage(int amount) {
        // Armor is subtracted flatly: 30 damage against armor 10 leaves 20, and a hit at or below
        // the armor does nothing.
        short damage = (short) (amount - armor);
        // God mode makes any hit take all remaining health.
        if (DebugLog.godMode) damage = hp;
        if (damage > 0) {
            hp -= damage;
            if (hp <= 0) { hp = 0; setState(2); }
            // Health is written back to the shared table so a respawned tower keeps its damage.
            GameLoop.machineHealths[machineIndex] = hp;
        }
    }

    private void setState(int newState) {
        if (animation != null) {
            // each state owns a block of 8 frames, one per direction
            int frame = (newState << 3) + direction;
            // The state changes only when the action changes. Asking for the same state again with
            // a new direction just re-selects the facing frame. For example, state 1 with
            // direction 5 gives action 13.
            if (animation.getAction() != frame) { animation.setAction(frame); animation.setFrame(0); state = (byte) newState; }
        }
    }

    public final int getLevelIndex() {
        int v = 0;
        // This undoes the block numbering in setState. Action 13 divided by 8 gives 1, the firing
        // state.
        if (animation != null) v = animation.getAction() / 8;
        return v;
    }

    public final void renderOverlay(Graphics g) {
        animation.renderPart(g);
    }

    public final short[] getBox(int type) {
        short[] box = null;
        // Boxes of type 1 and 2 come from frame 0 of the current action. Type 3 follows the
        // current frame, and other types give null.
        if (type == 1) box = animation.getRect(animation.getAction(), 0, type);
        else if (type == 2) box = animation.getRect(animation.getAction(), 0, type);
        else if (type == 3) box = animation.getRect(animation.getAction(), animation.getFrame(), type);
        return box;
    }

    public final short[] getBounds() { return animation.getBounds(); }

    public static void updateAll() {
        for (int i = 0; GameScene.machines != null && i < GameScene.machines.length; i++) {
            MachineTower m = GameScene.machines[i];
            // Visibility is refreshed only on even frames. A destroyed tower is hidden.
            if (AppState.instance.frameCount % 2 == 0) m.animation.setVisible(m.state != 2);
            // Towers stay idle while the owner is in state 10.
            if (m.owner.state == 10) continue;
            // All rules must pass. A rule with another type is ignored.
            boolean satisfied = true;
            for (int r = 0; m.triggerRules != null && r < m.triggerRules.length; r++) {
                if (m.triggerRules[r][0] == 1) {
                    // The leading rule type is dropped and the rest is handed to UnlockCheck.
                    short[] sub = new short[m.triggerRules[r].length - 1];
                    System.arraycopy(m.triggerRules[r], 1, sub, 0, m.triggerRules[r].length - 1);
                    if (!UnlockCheck.check(sub)) satisfied = false;
                } else if (m.triggerRules[r][0] == 2) {
                    short idx = GameData.indexOfShort(IdTable.ids, m.triggerRules[r][1]);
                    if (idx >= 0) {
                        if (GameLoop.machineStates[idx] != m.triggerRules[r][2]) satisfied = false;
                    } else System.out.println("机关条件中指定的机关不存在！");
                }
            }
            if (!satisfied) continue;
            if (m.state == 0) {
                short dist = (short) GraphicsUtil.distance(m.posX, m.posY, m.owner.posX, m.owner.posY);
                if (dist <= m.triggerRange) {
                    int ang = GraphicsUtil.angle(m.posX, m.posY, m.owner.posX, m.owner.posY);
                    m.direction = AssetLoader.angleToDirection(ang);
                    // Re-applies the idle state so the facing frame matches the new direction.
                    m.setState(m.state);
                    // Offset 8 is the firing block for this direction, e.g. direction 3 gives
                    // action 11. The first frame there with a type-3 box marks the muzzle.
                    int base = (8 + m.direction);
                    short[] gunFrame = null;
                    for (int g = 0; g < m.animation.getFrameCount(base); g++) {
                        gunFrame = m.animation.getRect(base, g, 3);
                        if (gunFrame != null) break;
                    }
                    short[] su = gunFrame, sa = m.owner.getBox(2);
                    int ux, uy, ax, ay;
                    // Aiming runs from the centre of that box, or from the tower position when
                    // there is no box, to the centre of the owner's type-2 box.
                    if (su != null) { ux = su[0] + su[2] / 2; uy = su[1] + su[3] / 2; } else { ux = m.posX; uy = m.posY; }
                    if (sa != null) { ax = sa[0] + sa[2] / 2; ay = sa[1] + sa[3] / 2; } else { ax = m.owner.posX; ay = m.owner.posY; }
                    m.aimAngle = (short) GraphicsUtil.angle(ux, uy, ax, ay);
                    // Firing starts only after the cooldown since the last finished shot has
                    // elapsed.
                    if (System.currentTimeMillis() - m.lastShotTime >= m.cooldownMs) m.setState(1);
                }
            } else if (m.state == 1) {
                // A projectile is spawned on every tick whose current frame has a muzzle box.
                short[] gr = m.getBox(3);
                if (gr != null) {
                    short[] sa = Projectile.anchorPoint(m.direction, gr);
                    Projectile.spawn(m.shotDamage, m.attackRange, m.bulletType, 10, m.shotEffect,
                        sa[0], sa[1], m.aimAngle, m, m.owner);
                }
                // When the last firing frame is reached, the tower returns to idle and the
                // cooldown starts then.
                if (m.animation.getFrame() >= m.animation.getFrameCount() - 1) {
                    m.setState(0);
                    m.lastShotTime = System.currentTimeMillis();
                }
            }
        }
    }

    public static void spawnMachine(int id) {
        for (int i = 0; i < machineTypes.length; i++) {
            // Every row whose id matches spawns a tower, so duplicate ids give several towers.
            if (machineIds[i] == id) {
                Animation animation = AssetLoader.loadAnimation(null, "/mechine/" + machineNames[i], 0, false);
                MachineTower m = new MachineTower(animation);
                m.machineIndex = (short) i;
                short[] spawn = machineSpawns[i];
                animation.setPosition(spawn[0], spawn[1]);
                m.setPosition(spawn[0], spawn[1]);
                m.maxHp = machineMaxHealths[i];
                // Current health comes from the shared table, not the maximum. A tower with no
                // health left spawns already destroyed.
                m.hp = GameLoop.machineHealths[i];
                m.attackRange = attackRanges[i];
                m.armor = armors[i];
                m.triggerRange = triggerRanges[i];
                m.cooldownMs = cooldowns[i];
                m.triggerRules = triggerRuleTable[i];
                m.shotDamage = shotDamages[i];
                m.shotEffect = shotEffects[i];
                if (m.hp > 0) m.setState(0);
                else m.setState(2);
                if (GameScene.machines == null) {
                    GameScene.machines = new MachineTower[] { m };
                } else {
                    // The array grows by one copy per spawn.
                    MachineTower[] grown = new MachineTower[GameScene.machines.length + 1];
                    System.arraycopy(GameScene.machines, 0, grown, 0, GameScene.machines.length);
                    grown[grown.length - 1] = m;
                    GameScene.machines = grown;
                }
                GameScene.entityList.add(m);
            }
        }
    }

    public static void loadMachineData() {
        // The data is parsed once. Later calls reuse the loaded tables.
        if (machineTypes != null) return;
        String text = BoolParser.loadText("/data/mechine.txt");
        String[][] rows = BoolParser.parseSection(text, "mechine:", "mechineEnd", null, "\t");
        if (rows == null) return;
        // Sized up front because rows with rule text "0" leave null gaps. The other tables grow
        // one append per row.
        triggerRuleTable = new short[rows.length][][];
        for (int i = 0; i < rows.length; i++) {
            machineIds = Utils.append(machineIds, BoolParser.parseShort(rows[i][0]));
            machineTypes = Utils.append(machineTypes, BoolParser.parseShort(rows[i][1]));
            machineNames = Utils.append(machineNames, rows[i][2]);
            machineSpawns = Utils.append(machineSpawns, BoolParser.splitShorts(rows[i][3], ","));
            machineMaxHealths = Utils.append(machineMaxHealths, BoolParser.parseShort(rows[i][4]));
            attackRanges = Utils.append(attackRanges, BoolParser.parseShort(rows[i][5]));
            armors = Utils.append(armors, BoolParser.parseShort(rows[i][6]));
            triggerRanges = Utils.append(triggerRanges, BoolParser.parseShort(rows[i][7]));
            cooldowns = Utils.append(cooldowns, BoolParser.parseShort(rows[i][8]));
            if (!rows[i][9].equals("0")) {
                triggerRuleTable[i] = BoolParser.parseShorts(rows[i][9], "|", ",");
            }
            shotDamages = Utils.append(shotDamages, BoolParser.parseShort(rows[i][10]));
            shotEffects = Utils.append(shotEffects, BoolParser.parseShort(rows[i][11]));
        }
        // All machines start at full health. This array becomes the shared health table that
        // takeDamage writes to.
        GameLoop.machineHealths = AssetLoader.copyShorts(machineMaxHealths);
    }
}
