import java.util.Vector;

/**
 * A monster of the enemy table (data.txt `enemy`, its attack from `enemyatk`): once awake it walks
 * to the hero - or, given a target rect, to that rect - strikes the hero when he is in reach, and
 * when killed pays its gold and drop item and leaves the map. Health and attack follow the
 * difficulty's percentages. AI 1 stands until hit, 2 comes when the hero is in sight, 3 hunts.
 */
public class Monster extends Character {
    /** The monsters of the current map. */
    public static final Vector monsters = new Vector();
    /**
     * SIGHT is in pixels, DEATH_TICKS in updates, and BLOW_MS is how long a swing pins the
     * monster.
     */
    private static final int SIGHT = 160, DEATH_TICKS = 20, BLOW_MS = 400;

    public short type;
    public int hp;
    public int maxHp;
    public int attack;
    private int defense;
    private int hitChance;
    private int reach = 24;
    private int cooldown = 1000;
    private int knockback;
    private int dropItem;
    private int gold;
    private int ai;
    private long wakeAt;
    private long lastBlow;
    private short[] targetRect;
    private int deadTicks;

    public Monster(int enemyId, int x, int y, int dir, int ai) {
        int row = GameData.indexOfByte(GameData.enemyId, enemyId);
        this.id = (short) enemyId;
        this.ai = ai;
        this.type = GameData.enemyType[row];
        int difficultyRow = GameData.indexOfShort(GameData.difficultyIds, GameLoop.selectedDifficulty);
        // A difficulty that is not in the table leaves health and attack at 100%.
        int hpPercent = difficultyRow >= 0 ? GameData.difficultyHpPercent[difficultyRow] : 100;
        int atkPercent = difficultyRow >= 0 ? GameData.difficultyAtkPercent[difficultyRow] : 100;
        // Example: base hp 200 at 150% gives 300, which is also maxHp.
        this.hp = GameData.enemyHp[row] * hpPercent / 100;
        this.maxHp = this.hp;
        this.attack = GameData.enemyAtk[row];
        int attackRow = GameData.indexOfByte(GameData.enemyAtkId, GameData.enemyAtkType[row]);
        if (attackRow >= 0) {
            this.attack += GameData.enemyAtkDamage[attackRow];
            this.reach = GameData.enemyAtkRange[attackRow];
            this.cooldown = GameData.enemyAtkCooldown[attackRow];
            short[] push = GameData.enemyAtkKnockback[attackRow];
            // Only the first knockback value is used. With none, the knockback is 0.
            this.knockback = push != null && push.length > 0 ? push[0] : 0;
        }
        // The percentage scales the base attack and the attack row's damage together: 10 + 5 at
        // 80% gives 12.
        this.attack = this.attack * atkPercent / 100;
        this.defense = GameData.enemyDef[row];
        this.hitChance = GameData.enemyHit[row];
        this.dropItem = GameData.enemyDrop[row];
        this.gold = GameData.enemyGold[row];
        init(1, AssetLoader.loadAnimation(null, "/role/" + GameData.enemyIcon[row], 1, true),
                GameData.enemySpeed[row], x, y, dir, Character.hostileFaction);
    }

    public static void addToScene(Monster m) {
        monsters.addElement(m);
        if (GameScene.entityList != null) {
            GameScene.entityList.add(m);
        }
    }

    public static boolean anyAlive() {
        for (int i = 0; i < monsters.size(); i++) {
            if (((Monster) monsters.elementAt(i)).isAlive()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAlive() {
        return this.hp > 0;
    }

    /** The monster stands asleep (not a target, not acting) for ms milliseconds. */
    public void setActivationDelay(int ms) {
        // A delay of 0 or less leaves the monster active at once.
        this.active = ms <= 0;
        this.wakeAt = System.currentTimeMillis() + ms;
    }

    /** The monster makes for the centre of this {x, y, w, h} instead of the hero. */
    public void setTargetRect(short[] rect) {
        this.targetRect = rect;
    }

    public void handleInput() {
        long now = System.currentTimeMillis();
        if (this.state == 10) {
            // A dead monster stays for DEATH_TICKS updates, then leaves both the monster list and
            // the scene.
            if (++this.deadTicks >= DEATH_TICKS) {
                monsters.removeElement(this);
                Character.despawn(this);
            }
            return;
        }
        if (!this.active) {
            if (now < this.wakeAt) {
                return;
            }
            this.active = true;
        }
        // In state 5, or during the first BLOW_MS of its own swing, the monster does nothing.
        if (this.state == 5 || (this.state == 4 && now - this.lastBlow < BLOW_MS)) {
            return;
        }
        Hero hero = GameLoop.player;
        // While an event holds the hero (a dialog, a cutscene), monsters leave him alone.
        boolean heroUp = hero != null && hero.state != 10 && !EventTrigger.isActive();
        // When the hero cannot be engaged, his distance is MAX_VALUE, so he is never in reach or
        // in sight.
        int heroDist = heroUp ? GraphicsUtil.distance(this.posX, this.posY, hero.posX, hero.posY) : Integer.MAX_VALUE;
        // The hero in reach is struck even when a target rect is set.
        if (heroDist <= this.reach) {
            strike(hero, now);
            return;
        }
        int gx, gy;
        // A target rect outranks the hero whatever the AI is.
        if (this.targetRect != null) {
            gx = this.targetRect[0] + this.targetRect[2] / 2;
            gy = this.targetRect[1] + this.targetRect[3] / 2;
        } else if (heroUp && (this.ai == 3 || (this.ai == 2 && heroDist <= SIGHT))) {
            gx = hero.posX;
            gy = hero.posY;
        } else {
            // With nothing to go to, the monster drops back to state 0.
            if (this.state != 0) {
                setState((byte) 0);
            }
            return;
        }
        int dx = gx - this.posX, dy = gy - this.posY;
        int ax = dx < 0 ? -dx : dx, ay = dy < 0 ? -dy : dy;
        // The monster moves along the larger gap. A tie moves it vertically.
        queueAction(ax > ay ? (byte) (dx < 0 ? 2 : 3) : (byte) (dy < 0 ? 1 : 0));
    }

    /** Faces the hero and, once the attack has cooled down, swings: hitChance percent land. */
    private void strike(Hero hero, long now) {
        setFacing(AssetLoader.getFacing(GraphicsUtil.angle(this.posX, this.posY, hero.posX, hero.posY)));
        // While cooling down it stands in state 0, still facing the hero.
        if (now - this.lastBlow < this.cooldown) {
            if (this.state != 0) {
                setState((byte) 0);
            }
            return;
        }
        this.lastBlow = now;
        setState((byte) 4);
        if (AssetLoader.randomInt(0, 99) < this.hitChance) {
            hero.takeDamage(this.attack, this.posX, this.posY, this.knockback, 0, null);
        }
    }

    /** Defence takes its part of every hit (at least 1 gets through); a hit wakes the monster up. */
    public void takeDamage(int dmg, int attackerX, int attackerY, int knock, int effectId, short[] aBox) {
        if (this.state == 10) {
            return;
        }
        // Example: 10 damage against defence 4 costs 6 hp. 3 against 4 still costs 1.
        int loss = dmg - this.defense;
        this.hp -= loss < 1 ? 1 : loss;
        // Any hit, even a fatal one, switches the monster to hunting.
        this.ai = 3;
        if (this.hp > 0) {
            // Only a survivor gets the normal hit reaction. The dying path below skips it.
            super.takeDamage(dmg, attackerX, attackerY, knock, effectId, aBox);
            return;
        }
        // hp is clamped at 0 so the display never shows it negative.
        this.hp = 0;
        clearBuffers();
        setState((byte) 10);
        onDamaged(effectId, computeAngle(attackerX, attackerY), aBox);
        dropLoot();
    }

    /** The row's gold, and its drop item (ammunition comes as the item's value in rounds). */
    private void dropLoot() {
        GameLoop.money += this.gold;
        StringBuffer sb = new StringBuffer().append("+").append(this.gold).append(" VNĐ");
        int itemRow = GameData.indexOfShort(GameData.itemIds, this.dropItem);
        if (itemRow >= 0) {
            // An item of type 3 with a positive value comes as that many rounds. Anything else
            // comes as one item.
            int count = GameData.itemValue[itemRow] > 0 && GameData.itemTypes[itemRow] == 3 ? GameData.itemValue[itemRow] : 1;
            ItemInventory.addItem(this.dropItem, count);
            sb.append("  ").append(GameData.itemNames[itemRow]).append(" x").append(count);
        }
        if (AppState.gameScene != null) {
            AppState.gameScene.world.showMessage(sb.toString(), 1);
        }
    }
}
