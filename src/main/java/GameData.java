/*
 * Holds the game's data as static tables: columns of the data.txt sections, settings from
 * gameSet.txt, the party and map rules of the running session, and the save-slot headers.
 * loadTeamData sets rawTeamData to null after reading it, so loadTables must read portableShopId
 * from it before that. Saving writes one record per slot through GameLoop's helpers: a header that
 * loadSaveHeaders reads on its own, then the whole game. loadGame reads the same fields in the
 * same order, so a change on one side has to be made on the other. indexOfByte and indexOfShort
 * are the shared linear lookups over id tables.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameData
{
    public static short[] shortTable1;
    public static String[] stringTable1;
    public static byte[][] byteGrid1;
    public static String[] stringTable2;
    public static int[] intTable1;
    public static byte[] byteTable1;
    public static short[] shortTable2;
    public static short[] shortTable3;
    public static short[] shortTable4;
    public static short[] shortTable5;
    public static short[] shortTable6;
    public static short[] shortTable7;
    public static byte[] byteTable2;
    public static short[][][] shortCube1;
    public static short[][] shortGrid1;
    public static byte[] byteTable3;
    public static byte[] byteTable4;
    public static byte[] byteTable5;
    public static byte[] byteTable6;
    public static byte[] byteTable7;
    public static byte[] byteTable8;
    public static byte[] byteTable9;
    public static byte[] byteTable10;
    public static short[] shortTable8;
    public static short[] shortTable9;
    public static short[] shortTable10;
    public static String[] stringTable3;
    public static byte[] byteTable11;
    public static short[] shortTable11;
    public static byte[] byteTable12;
    public static byte[][] byteGrid2;
    public static short[] shortTable12;
    public static short[][] shortGrid2;
    public static short[] shortTable13;
    public static byte[] byteTable13;
    public static int[] intTable2;
    public static byte[] byteTable14;
    public static String[] stringTable4;
    public static int[] intTable3;
    public static byte[] byteTable15;
    public static String[] stringTable5;
    public static String[] stringTable6;
    public static byte[] byteTable16;
    public static short[] shortTable14;
    public static byte[] byteTable17;
    public static byte[] byteTable18;
    public static short[] shortTable15;
    public static short[] shortTable16;
    public static String[] stringTable7;
    public static byte[][] byteGrid3;
    public static byte[] byteTable19;
    public static String[] stringTable8;
    public static String[] stringTable9;
    public static String[] stringTable10;
    public static byte[] byteTable20;
    public static byte[] byteTable21;
    public static byte[] byteTable22;
    public static String[] stringTable11;
    public static short[] shortTable17;
    public static String[] stringTable12;
    public static byte[][] byteGrid4;
    public static byte[] byteTable23;
    public static byte[] byteTable24;
    public static short[][] shortGrid3;
    public static byte[] byteTable25;
    public static short[] shortTable18;
    public static String[] stringTable13;
    public static byte[] byteTable26;
    public static String[] stringTable14;
    public static byte[] byteTable27;
    public static byte[] byteTable28;
    public static String[] stringTable15;
    public static String[] stringTable16;
    public static byte[] byteTable29;
    public static byte[] byteTable30;
    public static String[] stringTable17;
    public static byte[] byteTable31;
    public static String[][] stringGrid1;
    public static String[][] stringGrid2;
    public static byte[] byteTable32;
    public static String[] stringTable18;
    public static short[] shortTable19;
    public static byte[] byteTable33;
    public static byte[] byteTable34;
    public static short[][] shortGrid4;
    public static short[][] shortGrid5;
    public static byte[][] byteGrid5;
    public static byte[] byteTable35;
    public static short[][] shortGrid6;
    public static byte[][] byteGrid6;
    public static byte[] byteTable36;
    public static String[] stringTable19;
    public static short[][] shortGrid7;
    public static short[][] shortGrid8;
    public static byte[] byteTable37;
    public static String[] stringTable20;
    public static boolean[] flagTable1;
    public static short[] shortTable20;
    public static short[] shortTable21;
    public static byte[] byteTable38;
    public static String[] stringTable21;
    public static byte[] byteTable39;
    public static String[] stringTable22;
    public static String[] stringTable23;
    public static byte[] byteTable40;
    public static String[] stringTable24;
    public static String[] stringTable25;
    static byte[] byteTable41;
    static byte[] byteTable42;
    static byte[] byteTable43;
    static byte[] byteTable44;
    static byte[] byteTable45;
    static byte[] byteTable46;
    static byte[] byteTable47;
    static byte[] byteTable48;
    /**
     * gameSet.txt text, kept until loadTeamData has read the team list and finishedEvent and sets
     * it to null; loadTables also reads portableShopId from it.
     */
    public static String rawTeamData;
    public static short[] shortTable22;
    public static short[] shortTable23;
    public static short[] shortTable24;
    public static byte byteValue1;
    public static byte byteValue2;
    public static boolean flag1;
    public static boolean flag2;
    /**
     * When neither musicSupported nor soundSupported is set, MainMenuScreen leaves the settings
     * entry out of its menu.
     */
    public static boolean musicSupported;
    public static boolean soundSupported;
    public static short[] shortTable25;
    public static short shortValue1;
    /**
     * All of /data/uiPos.txt once loadUiPositions has run; getUiPosition searches it.
     */
    private static String uiPosData;

    // ---- gameSet.txt (TitleScreen.show, loadTables)
    public static String storyDefault;
    public static String existDefault;
    public static String driveDefault;
    public static String noAimEnemyNum;
    public static int smsItemShopNum;
    public static int existWeaponShopNum;
    public static int downloadSceneNum;
    /** The shop the in-game menu opens anywhere; it adds 10% to prices. */
    public static int portableShopId;
    public static boolean firstBuffer;
    public static boolean editionOk;

    // ---- data.txt, one entry per row of each section, in row order (TitleScreen.show)
    // enemy
    public static byte[] enemyId;
    public static String[] enemyName;
    public static byte[][] enemyGroup;
    public static String[] enemyIcon;
    public static short[] enemyType;
    public static int[] enemyLevel;
    public static byte[] enemyImage;
    public static byte[] enemyHp;
    public static byte[] enemyAtk;
    public static byte[] enemyDef;
    public static byte[] enemySpeed;
    public static byte[] enemyHit;
    public static int[] enemyDrop;
    public static short[][][] enemySprites;
    public static short[][] enemyAnims;
    public static short[] enemyExp;
    public static short[] enemyGold;
    public static short[] enemyMp;
    public static short[] enemyAtkType;
    public static short[] enemyWeak;
    public static short[] enemyDefBonus;
    public static short[] enemyFlags;
    // enatktype
    public static short[] enatkTypeId;
    public static short[] enatkPower;
    public static short[] enatkRange;
    // weapon
    public static short[] weaponId;
    public static String[] weaponName;
    public static int[] weaponPower;
    public static byte[] weaponIcon;
    public static int[] weaponCost;
    public static byte[][] weaponAmmo;
    public static byte[] weaponAnim;
    public static short[][] weaponBullets;
    public static short[] weaponRange;
    public static int[] weaponSpeed;
    public static short[] weaponTarget;
    public static int[] weaponRate;
    public static String[] weaponSoundName;
    public static short[] weaponSound;
    /** 1 a melee weapon (knife), 2 a gun. */
    public static short[] weaponSlot;
    public static String[] weaponIconA;
    public static String[] weaponIconB;
    public static short[] weaponScore;
    /** Per weapon (column 18): the costs of each level, "type,value[,amount]|..." joined by "|#|". */
    public static String[] upgradeCosts;
    // ammo (projectiles); ammo ids are also the item ids of the ammunition
    public static short[] ammoId;
    public static byte[] ammoHitPower;
    public static int[] ammoHitEffect;
    public static byte[] ammoType;
    public static byte[] ammoLevel;
    public static String[] ammoBattleImage;
    public static byte[][] ammoEffects;
    public static int[] ammoPower;
    public static String[] ammoImageA;
    public static String[] ammoImageB;
    public static String[] ammoText;
    public static short[] ammoSpeed;
    public static short[] ammoRange;
    // beatkeffect: hit effects, row i belonging to ammo row i
    public static short[] effectIds;
    public static String[] effectImages;
    // item
    public static short[] itemIds;
    public static String[] itemNames;
    public static byte[] itemTypes;
    public static int[] itemPrices;
    public static int[] itemCount;
    /** {effect code, amount}, or the {item id, count} a pack holds. */
    public static short[][] itemEffects;
    public static short[] itemIcons;
    public static short[] itemValue;
    public static String[] itemDescriptions;
    // music
    public static short[] musicId;
    public static String[] musicFile;
    public static int[] musicFlag;
    // imgicon
    public static int[] iconId;
    public static String[] iconFile;
    public static String[] iconName;
    public static int[] iconFlag;
    // avicon
    public static int[] aviconId;
    public static String[] aviconFile;
    // change
    public static int[] changeId;
    public static String[][] changeTargets;
    public static String[][] changeItems;
    // emotion
    public static byte[] emotionId;
    public static String[] emotionFile;
    // enemyatk
    public static byte[] enemyAtkId;
    public static int[] enemyAtkDamage;
    public static int[] enemyAtkRange;
    public static short[][] enemyAtkBoxes;
    public static short[][] enemyAtkFrames;
    public static byte[][] enemyAtkHitFrames;
    public static int[] enemyAtkCooldown;
    public static short[][] enemyAtkKnockback;
    public static byte[][] enemyAtkFlags;
    // challenge
    public static byte[] challengeIds;
    public static String[] challengeNames;
    public static short[][] challengeUnlockConditions;
    public static short[][] challengeItems;
    /** Column 4 (loadTables): the map a challenge is fought on. */
    public static short[] challengeMapIds;
    // difficuity
    public static short[] difficultyIds;
    public static String[] difficultyNames;
    public static String[][] difficultyEnemies;
    public static short[] difficultyHpPercent;
    public static short[] difficultyAtkPercent;
    public static short[] difficultyFlag;
    public static String[] difficultyDesc;
    // sms
    public static short[] smsId;
    public static String[] smsCode;
    public static String[] smsName;
    public static short[] smsAmount;
    public static String[] smsProduct;
    public static String[] smsNote;
    // bulletcase
    public static short[] bulletCaseId;
    public static short[] bulletCaseImage;
    public static short[] bulletCaseX;
    public static short[] bulletCaseY;
    public static short[] bulletCaseSpeedX;
    public static short[] bulletCaseSpeedY;
    public static short[] bulletCaseGravity;
    public static short[] bulletCaseLife;
    // attack (loadTables): wave attacks on a scene
    public static byte[] attackModeIds;
    public static short[] attackModeSceneIds;
    public static byte[] attackModeTypes;
    public static short[][] attackModeDefenseRects;
    public static short[][] attackModeMonsterIds;
    public static byte[] attackModeWaveCounts;
    public static byte[][] attackModeMonsterCounts;
    public static short[][] attackModeSpawnRects;
    public static byte[][] attackModeWaveDelays;

    // ---- the running game
    public static PartyMember[] partyMembers;
    /** Map characters sent away for good (GameScene.removeFromParty). */
    public static short[] removedNpcIds;
    // What the player may do on the map; scripts switch them, reset turns them back on.
    public static boolean menuEnabled = true;
    public static boolean controlsEnabled = true;
    public static boolean toggleKeyEnabled = true;
    public static boolean actionKeyEnabled = true;
    public static boolean itemKeyEnabled = true;
    public static boolean alternateView;

    // ---- save slots: record store "save<slot>", a header (name, detail, icon) then the game
    public static byte currentSlot;
    /**
     * One entry per slot (Constants.saveSlotCount), created by loadSaveHeaders; saveGame and
     * loadGame index them by slot, so they must exist first.
     */
    public static String[] saveNames;
    public static String[] saveDetails;
    public static short[] saveIcons;
    
    /**
     * Returns the index of the first element equal to value, or -1 when bytes is null or has no
     * match; {4, 7, 7} with 7 gives 1. Each byte is sign-extended before the compare, so a value
     * outside -128..127 never matches.
     */
    public static short indexOfByte(final byte[] bytes, final int value) {
        for (short index = 0; bytes != null && index < bytes.length; ++index) {
            if (bytes[index] == value) {
                return index;
            }
        }
        return -1;
    }
    
    /**
     * The same lookup for shorts, used for tables such as WorldMap.speakerIds; a value outside the
     * short range never matches.
     */
    public static short indexOfShort(final short[] values, final int value) {
        for (short index = 0; values != null && index < values.length; ++index) {
            if (values[index] == value) {
                return index;
            }
        }
        return -1;
    }
    
    /**
     * Creates one PartyMember per id found under the "team" key, each with three zero arguments.
     * Without such a list, partyMembers keeps its old value. finishedEvent is read in either case,
     * and then the raw text is dropped.
     */
    public static void loadTeamData() {
        final short[] teams;
        if ((teams = BoolParser.parseShorts(GameData.rawTeamData, "team")) != null) {
            // partyMembers is replaced, not extended.
            GameData.partyMembers = new PartyMember[teams.length];
            for (int i = 0; i < teams.length; ++i) {
                GameData.partyMembers[i] = new PartyMember(teams[i], 0, 0, 0);
            }
        }
        GameLoop.finishedEvent = BoolParser.getInt(GameData.rawTeamData, "finishedEvent");
        GameData.rawTeamData = null;
    }
    
    public static void loadUiPositions() {
        GameData.uiPosData = BoolParser.loadText("/data/uiPos.txt");
    }
    
    /**
     * Returns the text between "<name>:" and "<name>End"; "hp" gives what lies between "hp:" and
     * "hpEnd". loadUiPositions must have run first.
     */
    public static String getUiPosition(final String name) {
        return BoolParser.extractBetween(GameData.uiPosData, new StringBuffer().append(name).append(":").toString(), new StringBuffer().append(name).append("End").toString());
    }

    /** Ends a session: the map rules back to their defaults, no characters sent away. */
    public static void reset() {
        menuEnabled = true;
        controlsEnabled = true;
        toggleKeyEnabled = true;
        actionKeyEnabled = true;
        itemKeyEnabled = true;
        alternateView = false;
        removedNpcIds = null;
        // Tables.worldVisible goes back to true as well; partyMembers and the data tables are left
        // untouched.
        Tables.worldVisible = true;
    }

    /**
     * The tables TitleScreen.show does not fill: the portable shop from gameSet.txt (still in
     * rawTeamData), and from data.txt the weapons' upgrade costs (column 18), the challenges'
     * maps (column 4) and the attack section. Sizes follow the rows, so indexes match the
     * weapon and challenge tables.
     */
    public static void loadTables() {
        portableShopId = BoolParser.getInt(rawTeamData, "portableShopId");
        final String text = BoolParser.loadText("/data/data.txt");
        String[][] rows = BoolParser.parseSection(text, "weapon:", "weaponEnd", null, "\t");
        // A weapon row with fewer than 19 columns gets "", so upgradeCosts stays aligned with the
        // weapon rows; a missing section gives an empty array.
        upgradeCosts = new String[rows == null ? 0 : rows.length];
        for (int i = 0; i < upgradeCosts.length; ++i) {
            upgradeCosts[i] = rows[i].length > 18 ? rows[i][18] : "";
        }
        rows = BoolParser.parseSection(text, "challenge:", "challengeEnd", null, "\t");
        challengeMapIds = new short[rows == null ? 0 : rows.length];
        for (int i = 0; i < challengeMapIds.length; ++i) {
            // Rows with fewer than 5 columns get map 0.
            challengeMapIds[i] = rows[i].length > 4 ? BoolParser.parseShort(rows[i][4]) : 0;
        }
        // id, scene, type (1 monsters wake late, 2 they go for the defence rect), defence rect,
        // monster ids, waves, count per monster id, spawn rects (x,y,w,h,...), wave delays (s)
        rows = BoolParser.parseSection(text, "attack:", "attackEnd", null, "\t");
        // Each attack array is extended with Utils.append from its current value rather than
        // recreated. A defence rect written as "0" is stored as a null entry.
        for (int i = 0; rows != null && i < rows.length; ++i) {
            attackModeIds = Utils.append(attackModeIds, BoolParser.parseByte(rows[i][0]));
            attackModeSceneIds = Utils.append(attackModeSceneIds, BoolParser.parseShort(rows[i][1]));
            attackModeTypes = Utils.append(attackModeTypes, BoolParser.parseByte(rows[i][2]));
            attackModeDefenseRects = Utils.append(attackModeDefenseRects, rows[i][3].equals("0") ? null : BoolParser.splitShorts(rows[i][3], ","));
            attackModeMonsterIds = Utils.append(attackModeMonsterIds, BoolParser.splitShorts(rows[i][4], ","));
            attackModeWaveCounts = Utils.append(attackModeWaveCounts, BoolParser.parseByte(rows[i][5]));
            attackModeMonsterCounts = Utils.append(attackModeMonsterCounts, Utils.splitBytes(rows[i][6], ","));
            attackModeSpawnRects = Utils.append(attackModeSpawnRects, BoolParser.splitShorts(rows[i][7], ","));
            attackModeWaveDelays = Utils.append(attackModeWaveDelays, Utils.splitBytes(rows[i][8], ","));
        }
    }

    /**
     * Gives the record store name for a slot: slot 2 is "save2".
     */
    private static String slotStore(final int slot) {
        return new StringBuffer().append("save").append(slot).toString();
    }

    /** Reads every slot's header; an empty slot has the name "". */
    public static void loadSaveHeaders() {
        // The arrays are recreated, so headers read before are replaced.
        saveNames = new String[Constants.saveSlotCount];
        saveDetails = new String[Constants.saveSlotCount];
        saveIcons = new short[Constants.saveSlotCount];
        for (int slot = 0; slot < saveNames.length; ++slot) {
            saveNames[slot] = "";
            saveDetails[slot] = "";
            // An IOException part way through keeps the fields read so far, leaves "" or 0 for the
            // rest, and the loop goes on to the next slot.
            try {
                // A null result means the slot was never written, so it keeps the name "" and icon
                // 0.
                final byte[] data = GameLoop.loadBytes(slotStore(slot));
                if (data != null) {
                    final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    saveNames[slot] = GameLoop.readString(in, "name");
                    saveDetails[slot] = GameLoop.readString(in, "detail");
                    saveIcons[slot] = GameLoop.readShort(in, "icon");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the slot's header (saveNames/saveDetails/saveIcons, set by the caller) and the game:
     * mode, difficulty, money, progress, map, items, removed characters, machines, facilities,
     * shop stock, weapons, and last the hero, whose state runs to the end of the record.
     */
    public static boolean saveGame(final byte slot) {
        // The order of these writes is the record layout. loadGame reads the fields back in this
        // order, so both lists must change together.
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            GameLoop.writeString(out, saveNames[slot], "name");
            GameLoop.writeString(out, saveDetails[slot], "detail");
            GameLoop.write(out, saveIcons[slot], "icon");
            GameLoop.write(out, GameLoop.stage, "stage");
            GameLoop.write(out, GameLoop.selectedDifficulty, "difficulty");
            GameLoop.write(out, GameLoop.money, "money");
            GameLoop.write(out, GameLoop.finishedEvent, "finishedEvent");
            GameLoop.write(out, EventLoader.mapId, "map");
            final int[][] stock = GameLoop.stock;
            // Counts are written as shorts ahead of their entries: two items give 2, then id,
            // count, id, count. Null stock is written as count 0.
            GameLoop.write(out, (short) (stock == null ? 0 : stock.length), "items");
            for (int i = 0; stock != null && i < stock.length; ++i) {
                GameLoop.write(out, stock[i][0], "itemId");
                GameLoop.write(out, stock[i][1], "itemCount");
            }
            // writeShorts writes a count and then the values, so null and empty arrays both become
            // count 0.
            writeShorts(out, removedNpcIds);
            writeShorts(out, GameLoop.machineHealths);
            GameLoop.write(out, (short) (GameLoop.machineStates == null ? 0 : GameLoop.machineStates.length), "machines");
            for (int i = 0; GameLoop.machineStates != null && i < GameLoop.machineStates.length; ++i) {
                GameLoop.write(out, GameLoop.machineStates[i], "machineState");
            }
            GameLoop.write(out, PlayerData.facilityCount, "facilityCount");
            out.writeBoolean(PlayerData.hasTechSupport);
            // ShopMenu and each weapon write their own parts, and their load methods must read
            // back exactly as much.
            ShopMenu.save(out);
            final Effects[] weapons = GameLoop.inventory;
            GameLoop.write(out, (short) (weapons == null ? 0 : weapons.length), "weapons");
            for (int i = 0; weapons != null && i < weapons.length; ++i) {
                GameLoop.write(out, weapons[i].id, "weaponId");
                weapons[i].save(out);
            }
            Hero.saveState(out);
            // The result is the one saveBytes returns; an IOException while writing prints its
            // trace and gives false.
            return GameLoop.saveBytes(slotStore(slot), bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Reads back what saveGame wrote into the new session; an empty slot changes nothing. */
    public static void loadGame(final byte slot) {
        // A slot with no record leaves the session as it is.
        final byte[] data = GameLoop.loadBytes(slotStore(slot));
        if (data == null) {
            return;
        }
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            saveNames[slot] = GameLoop.readString(in, "name");
            saveDetails[slot] = GameLoop.readString(in, "detail");
            saveIcons[slot] = GameLoop.readShort(in, "icon");
            GameLoop.stage = GameLoop.readByte(in, "stage");
            GameLoop.selectedDifficulty = GameLoop.readByte(in, "difficulty");
            GameLoop.money = GameLoop.readInt(in, "money");
            GameLoop.finishedEvent = GameLoop.readInt(in, "finishedEvent");
            EventLoader.mapId = GameLoop.readShort(in, "map");
            final int items = GameLoop.readShort(in, "items");
            // Zero items bring stock back as null, matching saveGame, which writes null stock as
            // 0.
            GameLoop.stock = items == 0 ? null : new int[items][2];
            for (int i = 0; i < items; ++i) {
                GameLoop.stock[i][0] = GameLoop.readInt(in, "itemId");
                GameLoop.stock[i][1] = GameLoop.readInt(in, "itemCount");
            }
            // readShorts gives null for count 0, so an empty array that was saved comes back as
            // null.
            removedNpcIds = readShorts(in);
            GameLoop.machineHealths = readShorts(in);
            final int machines = GameLoop.readShort(in, "machines");
            // Machine states come back as an array even when the count is 0, unlike the lists
            // above.
            GameLoop.machineStates = new byte[machines];
            for (int i = 0; i < machines; ++i) {
                GameLoop.machineStates[i] = GameLoop.readByte(in, "machineState");
            }
            PlayerData.facilityCount = GameLoop.readInt(in, "facilityCount");
            PlayerData.hasTechSupport = in.readBoolean();
            ShopMenu.load(in);
            // The bag is emptied and rebuilt through addToInventory, with one weapon per saved id
            // carrying its saved state.
            GameLoop.inventory = null;
            final int weapons = GameLoop.readShort(in, "weapons");
            for (int i = 0; i < weapons; ++i) {
                final Effects weapon = Effects.create(GameLoop.readShort(in, "weaponId"));
                weapon.load(in);
                Effects.addToInventory(weapon);
            }
            if (GameLoop.player != null) {
                // The fresh hero's starting weapon would stay over a saved one of its group, and
                // loadState equips its own copy of the saved weapon, which takes its bag entry's place.
                GameLoop.player.clearDefaultWeapon();
                Hero.loadState(in);
                final Effects held = GameLoop.player.getDefaultWeapon();
                // Only the first bag entry with the held weapon's id is replaced, so the bag and
                // the hero then share one object.
                for (int i = 0; held != null && GameLoop.inventory != null && i < GameLoop.inventory.length; ++i) {
                    if (GameLoop.inventory[i].id == held.id) {
                        GameLoop.inventory[i] = held;
                        break;
                    }
                }
            } else {
                // Without a player, the hero part of the record is left unread; every field before
                // it is already restored.
                System.out.println("读档：主角未创建，位置未读");
            }
        } catch (IOException e) {
            // An IOException stops the load where it happened, and fields read before it keep
            // their new values.
            e.printStackTrace();
        }
    }

    /**
     * Format shared with readShorts: a short count, then each value through GameLoop.write.
     */
    private static void writeShorts(final DataOutputStream out, final short[] values) throws IOException {
        GameLoop.write(out, (short) (values == null ? 0 : values.length), "count");
        for (int i = 0; values != null && i < values.length; ++i) {
            GameLoop.write(out, values[i], "value");
        }
    }

    /**
     * Reads what writeShorts wrote; count 0 returns null.
     */
    private static short[] readShorts(final DataInputStream in) throws IOException {
        final int count = GameLoop.readShort(in, "count");
        short[] values = count == 0 ? null : new short[count];
        for (int i = 0; i < count; ++i) {
            values[i] = GameLoop.readShort(in, "value");
        }
        return values;
    }
}
