/*
 * Drives the player character: it builds the hero from the team text file, turns key input into
 * movement, dashes, attacks and pushing or pulling of traps, and maps sprite action indices to
 * states. Each frame update ticks the weapons, expires timed invincibility, picks the nearest
 * attackable target for a ranged weapon, recharges energy and checks whether a scripted battle is
 * over. setWeapon and setState work as a pair: changing weapon forces state 3, and states 3 and 4
 * draw their frames from the current weapon's actionBase. The hero's position, stats, default
 * weapon and shortcut item are written to and read from a data stream in the same fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Character {
    /**
     * Weapon action groups come in pairs: a group in the odd table maps to state 3 and its partner
     * in the even table to state 4.
     */
    private static final byte[] oddActionIds = {7, 9, 11, 13, 15, 17, 19, 21, 23, 25},
            evenActionIds = {8, 10, 12, 14, 16, 18, 20, 22, 24, 26};
    /**
     * Length in milliseconds of the invincibility started by startEffect; it is measured from
     * effectStartTime.
     */
    private int effectDuration;
    /**
     * defaultWeapon is the weapon the hero falls back to; currentWeapon is the one in hand, whose
     * owner field points back to this hero.
     */
    Effects defaultWeapon,
            currentWeapon;
    /**
     * Filled on first use with the first bag item of kind 1, and kept until clearAll.
     */
    private MeleeWeapon autoWeapon;
    private int lastDirection;
    public boolean loaded;
    private int shortcutItem;
    /**
     * Four slots: [0] maximum HP, [1] current HP, [2] maximum energy, [3] current energy.
     */
    public int[] stats;
    private boolean pendingReset;
    private long idleStartTime,
            effectStartTime,
            lastActTime,
            rechargeStart,
            statusStartTime;
    private byte baseSpeed,
            statusType,
            idleCounter;
    /**
     * Set by startStatus for statusType seconds; while it is set, dashing costs no energy.
     */
    private boolean invincible;
    private Animation invincibleAnim;
    /**
     * Set by startEffect; while it is set, takeDamage returns at once and invincibleAnim is drawn.
     */
    private boolean invincibleActive;
    private static Animation indicatorSprite,
            buttonSprite,
            loadSprite;
    private boolean moving;

    /**
     * The position and roleId arguments go unread; the role section of the team text supplies the
     * unit type, speed, HP and starting money, and then loadEquipment fills the bag and the
     * default weapon.
     */
    public Hero(int initialX, int initialY, int roleId) {
        String teamData = BoolParser.loadText("/data/team.txt"),
                roleSection = BoolParser.extractBetween(teamData, "role:", "roleEnd");
        // The numeric id read from the role section is looked up in Roster.unitTypes, and that
        // index also picks the sprite folder name from Roster.unitNames.
        short typeIndex = GameData.indexOfShort(Roster.unitTypes, BoolParser.parseShort(roleSection, "编号"));
        unitType = Roster.unitTypes[typeIndex];
        baseSpeed = BoolParser.getByte(roleSection, "速度");
        moveStep = baseSpeed;
        // HP and energy both start full, and maximum energy is fixed at 100.
        stats = new int[4];
        stats[0] = BoolParser.getInt(roleSection, "血量");
        stats[1] = stats[0];
        stats[2] = 100;
        stats[3] = stats[2];
        GameLoop.money = BoolParser.getInt(roleSection, "VN\u0110 ");
        Animation roleData = AssetLoader.loadAnimation(null, new StringBuffer().append("/role/").append(Roster.unitNames[typeIndex]).toString(), 1, true);
        init(spriteSlot, roleData, baseSpeed, 0, 0, 0, 0);
        loadEquipment(teamData);
    }


    @Override
    public byte getActionCode(int actionIndex) {
        // Sprite actions 0 to 31 come four to a group and later ones eight to a group. For
        // example, index 13 gives 13/4 = 3, so state 5, and index 36 gives (36-28)/8+7 = 8, which
        // is a weapon group.
        int code = actionIndex / 4 <= 7 ? actionIndex / 4 : (actionIndex - 28) / 8 + 7;
        byte group = (byte) code;
        code = 0;
        if (group == 1) code = 1;
        else if (group == 2)  code = 2;
        else if (group == 0) code = 0;
        else if (group == 3) code = 5;
        else if (group == 4) code = 7;
        else if (group == 5)  code = 9;
        else if (group == 6)  code = 10;
        else if (BoolParser.contains(oddActionIds, group) || BoolParser.contains(evenActionIds, group)) {
            // The first bag weapon whose actionBase equals the group, or equals it minus one, is
            // drawn. For group 8 that is a weapon with actionBase 7 or 8.
            Effects weapon = null;
            for (int i = 0; GameLoop.inventory != null && (i < GameLoop.inventory.length); i++) if ((GameLoop.inventory[i].actionBase == group) || (GameLoop.inventory[i].actionBase + 1 == group)) {
                weapon = GameLoop.inventory[i];
                break;
            }
            if (weapon == null) System.out.println("getWeaponByAct 背包中未找到需要的武器");
            if (weapon != null) {
                setWeapon(weapon);
                if (BoolParser.contains(oddActionIds, group)) return 3;
                else return 4;
            }
            System.out.println(new StringBuffer().append("根据动作ID获取状态：操作失败，指定类型的枪械未找到。错误码：").append(group).toString());
            return 0;
        } else {
            // Any group with no mapping is played verbatim as the raw sprite action through state
            // 12, which reads rawAction.
            rawAction = (short) actionIndex;
            return (byte) 12;
        }
        return (byte) (code);
    }

    @Override
    public int evaluateTarget(Entity entity, short[] bBox) {
        // A kind 1 entity of the hostile faction with type 22 gives -1 when its box 1 overlaps
        // bBox. Any other hostile gives 1 only while the hero dashes (state 2) or is mid-move; all
        // other cases give 0.
        if ((entity.kind == 1) && (((Character) entity).faction == hostileFaction)) {
            if (((Monster) entity).type == 22) {
                if (AssetLoader.hit(bBox, ((Character) entity).getBox(1))) return -1;
            } else if (state == 2 || moving) return 1;
        }
        return 0;
    }

    @Override
    public boolean isControllable() {
        return true;
    }

    @Override
    public boolean isFriendly() {
        return true;
    }

    public int getShortcutItem() {
        return shortcutItem;
    }

    public Effects getDefaultWeapon() {
        return defaultWeapon;
    }

    /**
     * A null argument is ignored, and a weapon of the same groupId as the present default does not
     * replace it.
     */
    public void setDefaultWeapon(Effects weaponData) {
        if (weaponData == null) {
            return;
        }
        if (defaultWeapon == null || weaponData.groupId != defaultWeapon.groupId) {
            defaultWeapon = weaponData;
        }
    }

    /**
     * Returning to state 0 makes the hero stop any attack pose that used the dropped weapon.
     */
    public void clearDefaultWeapon() {
        if (defaultWeapon != null) {
            defaultWeapon = null;
            setState((byte) 0);
        }
    }

    public void setShortcutItem(int itemId) {
        shortcutItem = itemId;
    }

    /**
     * -1 means no weapon is in hand.
     */
    public byte getWeaponKind() {
        byte weaponKind = -1;
        if (currentWeapon != null) weaponKind = currentWeapon.kind;
        return weaponKind;
    }

    /**
     * Only kinds other than 1 are treated as ranged weapons and can be reloaded.
     */
    public void reloadDefaultWeapon() {
        if (defaultWeapon != null && defaultWeapon.kind != 1) {
            ((RangedWeapon) defaultWeapon).tryReload();
        }
    }

    public void update() {
        Timer.tick();
        // The default weapon is ticked as well when another weapon is in hand, so its reload or
        // cooldown keeps running while it is holstered. It is skipped when both share a groupId,
        // so it is not ticked twice.
        if (currentWeapon != null) {
            currentWeapon.update();
            if (defaultWeapon != null && (currentWeapon.groupId != defaultWeapon.groupId)) {
                defaultWeapon.update();
            }
        }
        updateMovement();
        // Once the set duration has passed, the effect ends and its animation is dropped, so a
        // later startEffect below 10000 does not draw a stale animation.
        if (invincibleActive) {
            long elapsed = System.currentTimeMillis() - effectStartTime;
            if (elapsed >= effectDuration) {
                invincibleActive = false;
                effectDuration = 0;
                effectStartTime = 0;
                invincibleAnim = null;
            }
        }
        updateTarget();
        // The else belongs to the inner if. The first tick below maximum energy records the time,
        // and the first tick at least 100 ms later adds one point and clears the time, so the next
        // tick starts a new interval.
        if (stats[3] < stats[2]) if (rechargeStart == 0) rechargeStart = System.currentTimeMillis();
        else if (System.currentTimeMillis() - rechargeStart >= 100) {//每0.1秒回复一点能量
            stats[3]++;
            rechargeStart = 0;
        }
        if (GameScene.scriptBattle) {
            boolean cleared = false;
            // A defeated hero (state 10) never ends the scripted battle.
            if (state != 10) {
                if (GameScene.scriptEndMode == 1 && !Keys.isFiring() && !Monster.anyAlive()) cleared = true;
                // End mode 2 ends the fight when the target's HP percentage falls to the
                // threshold. For example, 30 of 200 HP is 15, which ends it when scriptHpPercent
                // is 15 or more.
                boolean refreshFlag = GameScene.scriptEndMode == 2 && ((GameScene.scriptTarget.hp * 100 / GameScene.scriptTarget.maxHp) <= GameScene.scriptHpPercent);
                if (((cleared || refreshFlag) && !Timer.isPaused())) {
                    GameScene.endScriptBattle();
                    setState((byte) 0);
                    Input.clearKeys();
                    System.out.println("脚本战斗结束！");
                }
            }
        }
        // statusType holds the number of seconds; with statusType 3 the status ends after 3000 ms.
        if (invincible) if (System.currentTimeMillis() - statusStartTime >= statusType * 1000) {
            invincible = false;
            statusStartTime = 0;
            statusType = 0;
        }
        if (GameLoop.autoRefillShortcut) {
            // When the shortcut is empty or used up, the first stock entry whose item type is 1
            // and whose first effect value is 1 or 2 becomes the new shortcut.
            if ((shortcutItem <= 0) || (ItemInventory.countItem(shortcutItem) == 0)) {
                for (int i = 0; (GameLoop.stock != null) && (i < GameLoop.stock.length); i++) {
                    short itemIdx = GameData.indexOfShort(GameData.itemIds, GameLoop.stock[i][0]);
                    if ((GameData.itemTypes[itemIdx] == 1) && (GameData.itemEffects[itemIdx][0] == 1 || GameData.itemEffects[itemIdx][0] == 2)) {
                        shortcutItem = GameLoop.stock[i][0];
                        break;
                    }
                }
            }
        }
        // With a maximum of 400 HP, the red flash starts at 100 HP or less and shows on every
        // fourth frame.
        if (stats[1] <= stats[0] / 4) {//当主角血量小于等于原始血量的四分之一时
            if (AppState.instance.frameCount % 4 == 0) {//每4帧闪一次红色
                GameScene.flash(0x9c0000);
            }
        }
    }

    /**
     * Kind 1 must be an active, living hostile Monster not in state 10 that has an attack box 2.
     * Kind 12 must be a Trap tagged 2 or 3 in state 0. Kind 13 qualifies unless getHpState returns
     * 2.
     */
    private static boolean isAttackable(Entity entity) {
        boolean result = false;
        if (entity != null) {
            if ((entity.kind == 1)) {
                if (entity.active && (((Character) entity).faction == hostileFaction)) {
                    if (((Monster) entity).isAlive() && ((Monster) entity).state != 10 && ((Monster) entity).getBox(2) != null) result = true;
                }
            } else if (entity.kind == 12) {
                if ((BoolParser.contains(((Trap) entity).tags, 2) || BoolParser.contains(((Trap) entity).tags, 3))
                        && ((Trap) entity).checkState((byte) 0))
                    result = true;
            } else if (entity.kind == 13 && (((Boss) entity).getHpState() != 2)) {
                result = true;
            }
        }
        return result;
    }

    public void setWeapon(Effects weaponData) {
        if (weaponData == null) return;
        if (currentWeapon != null && weaponData.groupId == currentWeapon.groupId)
            return;
        // The old target is dropped, and the old weapon's owner is cleared before the new one
        // takes ownership.
        target = null;
        if (currentWeapon != null) currentWeapon.owner = null;
        currentWeapon = weaponData;
        // Every real weapon change puts the hero into state 3, which reads
        // currentWeapon.actionBase, so currentWeapon must already be set at this point.
        setState((byte) 3);
        currentWeapon.owner = this;
    }

    public Effects getCurrentWeapon() {
        return currentWeapon;
    }

    @Override
    public void render(Graphics g) {
        drawBody(g);
        if (target != null) {
            short posY = 0;
            if (target.kind == 1) {
                Monster monster = (Monster) target;
                // The indicator action reflects the remaining HP in thirds. With maxHp 90, HP
                // below 30 shows action 2, below 60 shows action 1, and anything higher shows
                // action 0.
                if (monster.hp < monster.maxHp / 3) indicatorSprite.setAction(2);
                else if (monster.hp < (monster.maxHp << 1) / 3) indicatorSprite.setAction(1);
                else indicatorSprite.setAction(0);
                posY = monster.getScreenY();//获取到指示符 高度

            } else if (target.kind == 12) {
                Trap trap = (Trap) target;
                posY = trap.getScreenY();
            } else if (target.kind == 13) {//boss
                Boss boss = (Boss) target;
                if (boss.hp < boss.maxHp / 3) indicatorSprite.setAction(2);
                else if (boss.hp < (boss.maxHp << 1) / 3) indicatorSprite.setAction(1);
                else indicatorSprite.setAction(0);
                // A boss's indicator sits 5 pixels above the y offset of frame 0 of its action 0,
                // measured from its position.
                short[] offAxis = boss.animation.getFrameOffsets(0, 0);
                posY = (short) (boss.posY + offAxis[1] - 5);
            }
            indicatorSprite.setPosition(target.posX, posY);
            indicatorSprite.render(g);
            if (AppState.instance.frameCount % 2 == 0) indicatorSprite.nextFrame(true);
        }
        // The reload icon is drawn above the hero only while a ranged weapon is reloading.
        if (currentWeapon != null && currentWeapon.kind != 1) {
            if (((RangedWeapon) currentWeapon).isReloading()) {
                loadSprite.setPosition(posX, getScreenY());
                loadSprite.render(g);
                if (AppState.instance.frameCount % 2 == 0) loadSprite.nextFrame(true);
            }
        }
        if (Config.debug) {
            g.setColor(0xffffff);
            g.drawString(new StringBuffer().append("血量：").append(stats[1]).toString(), posX, getScreenY(), 33);
        }

        if (invincibleActive && invincibleAnim != null) {
            invincibleAnim.render(g, posX, posY);
            invincibleAnim.nextFrame(true);
        }
    }

    public boolean isInvincible() {
        return invincible;
    }

    private void updateTarget() {
        // Targeting is used only by ranged weapons, which are every kind other than 1.
        if (currentWeapon == null) return;
        if (currentWeapon.kind == 1) return;
        if (GameScene.entityList == null) return;
        // Outside the aim and fire states (3 and 4) the target is dropped. In state 4 the present
        // target is kept as it is, and a new search runs only in state 3.
        if ((state != 3) && (state != 4)) {
            if (target != null) target = null;
        } else if (state == 3) {
            int nearest = -1;
            if (target != null) {
                int dist = GraphicsUtil.distance(posX, posY, target.posX, target.posY);
                // A target is kept while it stays attackable and inside range; otherwise a new
                // nearest one is searched for.
                if (!isAttackable(target) || (dist >= ((RangedWeapon) currentWeapon).range)) {
                    target = null;
                } else return;
            }
            if (target == null) {
                int minDist = 0;
                Entity[] dataList = GameScene.entityList.entities;
                for (int i = 0; (dataList != null) && (i < dataList.length); i++) {
                    if (isAttackable(dataList[i])) {
                        int dist = GraphicsUtil.distance(posX, posY, dataList[i].posX, dataList[i].posY);
                        // Nearest-target search limited to weapon range. nearest of -1 means
                        // nothing has been found yet.
                        if ((dist < ((RangedWeapon) currentWeapon).range) && ((nearest < 0) || (dist < minDist))) {
                            minDist = dist;
                            nearest = i;
                        }
                    }
                }
                if (nearest >= 0) target = dataList[nearest];
            }
        }
    }

    /**
     * Actions 0 to 6 have four directions each, so the index is animIdx*4+direction. Later actions
     * have eight each after the first 28 actions. For example, animIdx 2 with direction 1 gives 9,
     * and animIdx 8 with direction 5 gives (1<<3)+5+28 = 41.
     */
    private void selectFrame(int animIdx) {
        if (sprite == null) return;
        int idx;
        if (animIdx <= 6) {
            if (direction > 3) direction -= 4;
            idx = (animIdx << 2) + direction;
        } else {
            idx = (animIdx - 7 << 3) + direction + 28;
        }
        // When the sprite has no frames for that index, the matching one of the first four
        // directions is used instead.
        if (sprite.getFrameCount(idx) <= 0) {
            direction -= 4;
            idx -= 4;
        }
        // The animation restarts only when the action really changes, so calling this again with
        // the same state does not reset it.
        if (sprite.getAction() != idx) {
            sprite.setAction(idx);
            sprite.setFrame(0);
        }
    }

    @Override
    public void setState(byte s) {
        // Once HP is zero or below, only the defeated state 10 can be entered.
        if ((stats[1] <= 0) && (s != 10)) return;
        state = s;
        if (state == 0) {
            moveStep = baseSpeed;
            selectFrame(0);
        } else if (state == 1) {
            moveStep = baseSpeed;
            selectFrame(1);
        } else if (state == 2) {
            // A dash moves half again as fast; with baseSpeed 4 the step is 6.
            moveStep = (byte) (baseSpeed * 3 / 2);
            selectFrame(2);
        } else if (state == 3) {
            selectFrame(currentWeapon.actionBase);
        } else if ((state == 4)) {
            AppState.setDirIcon(currentWeapon.dirCode);
            selectFrame(currentWeapon.actionBase + 1);
        } else if (state == 5) {
            selectFrame(3);
        } else if (state == 7 || state == 6) {
            moveStep = Trap.moveSpeed;
            selectFrame(4);
        } else if (state == 9 || state == 8) {
            moveStep = Trap.moveSpeed;
            selectFrame(5);
        } else if (state == 10) {
            selectFrame(6);
        } else if (state == 12) {
            // State 12 plays the raw sprite action stored by getActionCode.
            sprite.setAction(rawAction);
            sprite.setFrame(0);

        }
        onStateChanged(state);
    }

    public void move(int curDir) {
        if (!canMove()) return;
        // A second press in the same direction soon after the first starts a dash; any other press
        // sets the walk state.
        long time = System.currentTimeMillis();
        // a second press in the same direction within 399 ms starts a dash
        if ((lastActTime > 0) && (time - lastActTime < 399) && (curDir == lastDirection)) {
            moving = true;
            int dx = 0,
                    dy = 0;
            // Only directions 2, 5, 1 and 6 give a probe offset for the blocking test; any other
            // direction probes with no offset.
            if (lastDirection == 2) dx = -moveStep;
            else if (lastDirection == 5) dx = moveStep;
            else if (lastDirection == 1) dy = -moveStep;
            else if (lastDirection == 6) dy = moveStep;
            // A dash needs 30 energy and a free path. Energy is left untouched while the
            // invincible status lasts, and if the dash is refused the hero's state stays as it
            // was.
            if (stats[3] >= 30) {
                if (!isBlocked(this, getBox(1), dx, dy)) {
                    setState((byte) 2);
                    if (invincible) System.out.println("trong sức chịu đựng vô hạn。。。");
                    else {
                        stats[3] -= 30;
                    }
                }
            }
            moving = false;
        } else setState((byte) 1);
        lastActTime = time;
        lastDirection = curDir;
    }

    @Override
    public void takeDamage(int dmg, int attackerX, int attackerY, int knockback, int effectId, short[] aBox) {
        if ((state == 5) || invincibleActive || (dmg <= 0)) return;
        GameScene.flash(0x9c0000);
        // The amount taken never exceeds the HP left. With 20 HP and a hit of 50, 20 is taken, so
        // HP stops at 0.
        int deduction = (dmg <= 0) ? 1 : ((dmg > stats[1]) ? stats[1] : dmg);
        if (DebugLog.godMode) deduction = 0;
        stats[1] -= deduction;
        if (GameLoop.isMode(2)) {
            LoginInfo.lastHp = stats[1];
            LoginInfo.damageTaken += deduction;
        }
        // In the infinite debug mode a killing blow refills HP to maximum, so the defeat branch
        // below is skipped.
        if (DebugLog.infinite && stats[1] <= 0) stats[1] = stats[0];
        int angle = computeAngle(attackerX, attackerY);
        if ((stats[1] <= 0) && (state != 10)) {
            target = null;
            setState((byte) 10);
            Roster.onDefeat();
        } else if (state != 10) {
            // A survived hit puts the hero in state 5, pushes it away from the attacker and gives
            // 500 ms of invincibility through startEffect.
            clearBuffers();
            setState((byte) 5);
            applyKnockback(knockback, angle);
            startEffect(500);
            Roster.onHit();
        }
        onDamaged(effectId, angle, aBox);
    }

    @Override
    public byte getFacing(int actionEnum) {
        byte facing = direction;
        // getActionCode can switch the weapon in hand as a side effect. Unless the action maps to
        // state 12, the facing comes from the index: action 9 gives 9%4 = 1, and action 37 gives
        // (37-20)%8 = 1.
        if (getActionCode(actionEnum) != 12) if ((actionEnum / 4 <= 6)) facing = (byte) (actionEnum % 4);
        else facing = (byte) ((actionEnum - 20) % 8);
        return facing;
    }

    /**
     * Fields are read in the order saveState writes them: position, facing, the four stats, the
     * default weapon id with its own data when above 0, then the shortcut item.
     */
    public static void loadState(DataInputStream ds) throws IOException {
        Hero hero = GameLoop.player;
        short x = GameLoop.readShort(ds, "xPosition");
        short y = GameLoop.readShort(ds, "yPosition");
        byte selectedDirect = GameLoop.readByte(ds, "currentDirect");
        hero.setPosition(x, y);
        hero.setFacing(selectedDirect);
        hero.loaded = true;
        hero.stats = new int[4];
        for (int i = 0; i < hero.stats.length; ++i)
            hero.stats[i] = GameLoop.readInt(ds, "data");
        short curEquip = ds.readShort();
        if (curEquip > 0) {
            Effects weaponData = Effects.create(curEquip);
            weaponData.load(ds);
            hero.setDefaultWeapon(weaponData);
        }
        // currentWeapon is cleared first so that setWeapon does not stop early on a matching
        // group, and the loaded default weapon is drawn again.
        hero.currentWeapon = null;
        hero.setWeapon(hero.defaultWeapon);
        hero.shortcutItem = GameLoop.readInt(ds, "shortcutItemNum");
    }

    /**
     * A weapon id of 0 is written when there is no default weapon, and then no weapon data
     * follows.
     */
    public static void saveState(DataOutputStream ds) throws IOException {
        short curEquip = 0;
        Hero hero = GameLoop.player;
        GameLoop.write(ds, hero.posX, "xPosition");
        GameLoop.write(ds, hero.posY, "yPosition");
        GameLoop.write(ds, hero.direction, "currentDirect");
        for (int i = 0; i < hero.stats.length; ++i)
            GameLoop.write(ds, hero.stats[i], "data");
        if (hero.defaultWeapon != null) curEquip = hero.defaultWeapon.itemId;
        GameLoop.write(ds, curEquip, "curEquip");
        if (curEquip > 0) hero.defaultWeapon.save(ds);
        GameLoop.write(ds, hero.shortcutItem, "shortcutItemNum");
    }

    private void loadEquipment(String teamData) {
        // Every listed equipped weapon enters the bag marked with state 2 and is offered as the
        // default. A later one replaces the earlier one only when its groupId differs.
        short[] equipped = BoolParser.parseShorts(BoolParser.extractBetween(teamData, "curEquip:", "end"), "武器");
        for (int i = 0; equipped != null && i < equipped.length; i++) {
            Effects weaponData = Effects.create(equipped[i]);
            Effects.addToInventory(weaponData);
            weaponData.state = 2;
            setDefaultWeapon(weaponData);
        }
        short[][] bagEquip = BoolParser.parseShortTable(teamData, "bagEquip:", "end", "=");
        for (int i = 0; i < bagEquip.length; i++) {
            for (int j = 0; bagEquip[i] != null && j < bagEquip[i].length; j++) {
                short equipIdx = GameData.indexOfShort(GameData.weaponId, bagEquip[i][j]);
                // Weapons in the bag list with slot 1 are built as melee weapons, and all others
                // as ranged weapons.
                if (GameData.weaponSlot[equipIdx] == 1) {
                    Effects.addToInventory(new MeleeWeapon(bagEquip[i][j]));
                } else {
                    Effects.addToInventory(new RangedWeapon(bagEquip[i][j]));
                }
            }
        }
        GameLoop.stock = BoolParser.parseTable(teamData, "bagItem:", "end", "=");
        // State 0 also sets the idle frame for the freshly loaded sprite.
        setState((byte) 0);
    }

    public static void renderEffect(Graphics g, int offsetX, int offsetY) {
        boolean showButton = false;
        if (!GameScene.busy) {
            // The prompt shows while the action key has something to do, or while it is held.
            if (AppState.gameScene.world.nearbyTarget != null || AppState.gameScene.map.exitAvailable)
                showButton = true;
            if (!showButton && (Input.isActionHeld())) showButton = true;
            if (showButton) {
                // The translation cancels the caller's offset while the prompt is drawn at the
                // hero's position, and it is restored afterwards.
                g.translate(-offsetX, -offsetY);
                buttonSprite.setPosition(GameLoop.player.posX, GameLoop.player.getScreenY());
                buttonSprite.render(g);
                if (AppState.instance.frameCount % 3 == 0) buttonSprite.nextFrame(true);
                g.translate(offsetX, offsetY);
            }
        }
    }

    public static void initAssets() {
        // The hero is created before the three shared sprites are loaded, and render and
        // renderEffect need those sprites loaded first.
        GameLoop.player = new Hero(0, 0, 0);
        indicatorSprite = AssetLoader.loadAnimation(null, "/battle/indicator.av", 1, true);
        buttonSprite = AssetLoader.loadAnimation(null, "/battle/pro_button_3.av", 1, true);
        loadSprite = AssetLoader.loadAnimation(null, "/battle/loadbul.av", 1, true);
    }

    public void handleInput() {
        // Keys 2, 5, 1 and 6 give directions 2, 3, 1 and 0. The attack key and the no-key case set
        // -1 so that no move is queued.
        int dir = 2;
        if (canMove()) {
            if (!AppState.isKeyPressed(2)) {
                if (AppState.isKeyPressed(5)) {
                    dir = 3;
                } else if (AppState.isKeyPressed(1)) {
                    dir = 1;
                } else if (AppState.isKeyPressed(6)) {
                    dir = 0;
                } else if (AppState.isKeyPressed(8)) {
                    // On attack, the melee weapon is drawn when a living monster or a trap tagged
                    // 3 in action 0 lies closer than 35 units; otherwise the default weapon is
                    // used.
                    if (autoWeapon == null) {
                        for (int i = 0; GameLoop.inventory != null && (i < GameLoop.inventory.length); i++)
                            if (GameLoop.inventory[i].kind == 1) {
                                autoWeapon = (MeleeWeapon) GameLoop.inventory[i];
                                break;
                            }
                    }
                    if (autoWeapon != null) {
                        // switch to the melee weapon when an enemy or a trap is close by
                        boolean ok = false;
                        for (short enIdx = 0; enIdx < Monster.monsters.size(); ++enIdx) {
                            Monster en = (Monster) Monster.monsters.elementAt(enIdx);
                            if (en.isAlive() && (en.state != 10) && en.active
                                    && GraphicsUtil.distance(en.posX, en.posY, posX, posY) < 35) {
                                ok = true;
                                break;
                            }
                        }
                        if (!ok) {
                            for (short trapIdx = 0; GameScene.traps != null && (trapIdx < GameScene.traps.length); ++trapIdx)
                                if (BoolParser.contains(GameScene.traps[trapIdx].tags, 3) && (((Trap) GameScene.traps[trapIdx]).sprite.getAction() == 0) && (GraphicsUtil.distance(GameScene.traps[trapIdx].posX, GameScene.traps[trapIdx].posY, posX, posY) < 35)) {
                                    ok = true;
                                    break;
                                }
                        }
                        if (ok) setWeapon(autoWeapon);
                        else setWeapon(defaultWeapon);
                    } else if (defaultWeapon != null) setWeapon(defaultWeapon);
                    else if (currentWeapon != null) currentWeapon = null;
                    if (currentWeapon != null) {
                        updateTarget();
                        boolean fire = false;
                        // For a kind 5 weapon that the timer allows to fire, the hero keeps its
                        // facing; in every other case it turns toward the target when there is
                        // one.
                        if (currentWeapon.kind == 5 && Timer.canFire(((RangedWeapon) currentWeapon).getBulletType(), (byte) 1))
                            fire = true;
                        if (!fire) {
                            byte faceDir = direction;
                            if (target != null) faceDir = AssetLoader.getFacing(getTargetBearing());
                            setFacing(faceDir);
                        }
                        currentWeapon.setActive(true);
                        currentWeapon.trigger();
                    }
                    dir = -1;
                } else {
                    if (state == 1) setState((byte) 0);
                    dir = -1;
                }
            }
            // While a trap trigger is active, a move along the pulling direction pulls the trap
            // (state 9) and any other allowed direction pushes it (state 7). A key outside the
            // allowed directions drops pull to 8 and push to 6.
            if (Trap.isTriggerActive()) {
                if ((dir >= 0) && BoolParser.contains(Trap.moveDirections, dir)) {
                    if (dir == Trap.pullDirection) {
                        if (!Trap.checkBlock((byte) dir, GameScene.traps[Trap.trapIndex], this)) {
                            enterState((byte) 9);
                            queueAction((byte) dir);
                            Trap.moveOneStep((byte) dir);
                        } else {
                            System.out.println(new StringBuffer().append("不满足拉动条件，方向 ： ").append(dir).toString());
                        }
                    } else if (!Trap.checkBlock((byte) dir, this, GameScene.traps[Trap.trapIndex])) {
                        Trap.moveOneStep((byte) dir);
                        enterState((byte) 7);
                        queueAction((byte) dir);
                    } else {
                        System.out.println(new StringBuffer().append("不满足推动条件，方向 ： ").append(dir).toString());
                    }
                } else if (state == 9) setState((byte) 8);
                else if (state == 7) setState((byte) 6);
            } else if (dir >= 0) {
                queueAction((byte) dir);
            }
        } else if (state == 2) {
            enterState((byte) 2);
            queueAction(direction);
        }
        // Letting go of the attack key switches the weapon in hand off again.
        if (!AppState.isKeyPressed(8) && (currentWeapon != null)) currentWeapon.setActive(false);
    }

    public void startEffect(int type) {
        // Durations of 10000 ms or more also load the animation that is drawn while the effect
        // lasts.
        if (type >= 10000) {
            invincibleAnim = AssetLoader.loadAnimation(null, "/battle/invincible.av", -1, false);
            System.out.println("加载无敌动画");
        }
        effectDuration = type;
        effectStartTime = System.currentTimeMillis();
        invincibleActive = true;
    }

    public void startStatus(int typeId) {
        invincible = true;
        statusType = (byte) typeId;
        statusStartTime = System.currentTimeMillis();
    }

    public void clearAll() {
        GameLoop.inventory = null;
        currentWeapon = null;
        defaultWeapon = null;
        autoWeapon = null;
    }

    /**
     * HP never goes above the maximum. In mode 2 only the amount actually restored is counted:
     * with 90 of 100 HP, healing 30 adds 10 to hpHealed.
     */
    public void heal(int amount) {
        if (GameLoop.isMode(2)) {
            LoginInfo.hpHealed += amount;
            if (((stats[1] + amount) > stats[0])) LoginInfo.hpHealed -= ((stats[1] + amount) - stats[0]);
        }
        stats[1] += amount;
        if (stats[1] > stats[0]) stats[1] = stats[0];
    }

    public void resetIdle() {
        pendingReset = false;
        idleCounter = 0;
        idleStartTime = 0;
    }

    /**
     * Energy is capped at stats[2]; no lower bound is applied here.
     */
    public void addEnergy(int amount) {
        stats[3] += amount;
        if (stats[3] > stats[2]) stats[3] = stats[2];
    }

    public void resetState() {
        resetStats();
        // state is set directly so that setState's guard against zero HP and its hooks are
        // skipped.
        state = 0;
        selectFrame(0);
    }

    public void resetStats() {
        stats[1] = stats[0];
        stats[3] = stats[2];
    }

    /**
     * Actions 1 to 10 map to the odd groups 7 through 25, and any other value maps to 0.
     */
    public static byte toActionCode(byte action) {
        byte newAct = 9;
        if (action == 1) newAct = 7;
        else if (action == 2) newAct = 9;
        else if (action == 3) newAct = 11;
        else if (action == 4) newAct = 13;
        else if (action == 5) newAct = 15;
        else if (action == 6) newAct = 17;
        else if (action == 7) newAct = 19;
        else if (action == 8) newAct = 21;
        else if (action == 9) newAct = 23;
        else if (action == 10) newAct = 25;
        else newAct = 0;
        return newAct;
    }

    /**
     * Key 57: the next weapon of the bag after the one in hand becomes the default and is drawn.
     */
    public void cycleMode() {
        Effects[] bag = GameLoop.inventory;
        if (bag == null || bag.length == 0) return;
        // If the weapon in hand is not in the bag, i ends at the bag length, so the index wraps to
        // 0. From the last slot it also wraps to 0.
        int i = 0;
        while (i < bag.length && bag[i] != currentWeapon) i++;
        Effects next = bag[i >= bag.length - 1 ? 0 : i + 1];
        defaultWeapon = next;
        // As in loadState: cleared first so that setWeapon cannot return early on a matching group.
        currentWeapon = null;
        setWeapon(next);
    }
}
