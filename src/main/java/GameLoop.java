import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The running game's static state and the save I/O. A game is played in one of three modes,
 * chosen on the title: 0 story, 1 drive, 2 exist (stage); drive and exist open once the story
 * has been cleared on some difficulty. The settings record ("setting") keeps what outlives a
 * game: music and sound, the difficulties cleared and the challenge stars.
 */
public class GameLoop {
    /**
     * Mode of the running game, 0 story, 1 drive, 2 exist; isMode compares against it.
     */
    public static byte stage;
    /** Difficulty id picked on the title; 4 is the bought one, on which ammunition is free. */
    public static byte selectedDifficulty;
    public static int money;
    public static int maxHp;
    public static int maxMp;
    /** Items held, rows of {item id, count} (ItemInventory keeps them). */
    public static int[][] stock;
    /** Weapons held. */
    public static Effects[] inventory;
    public static Hero player;
    /** Story progress: the last story event finished. */
    public static int finishedEvent;
    public static boolean musicOn = true;
    public static boolean soundOn = true;
    /** While set, the hero refills an empty quick-item slot from the bag. */
    public static boolean autoRefillShortcut = true;
    /** Stars per challenge (0..5), in challenge row order. */
    public static byte[] challengeStars;
    // Per difficulty, in difficulty row order: playable, cleared in the story, still to be bought.
    public static boolean[] enemyAvailable;
    public static boolean[] stageCleared;
    public static boolean[] stageLocked;
    // Per machine, in mechine.txt row order (IdTable.ids).
    public static short[] machineHealths;
    public static byte[] machineStates;

    private static final String SETTINGS_STORE = "setting";
    // GameCanvas repaints about every 30 ms.
    private static final int FRAME_MS = 30;

    /**
     * Runs once after the data tables are read: the tables GameData derives, the settings record
     * and the save slot headers.
     */
    public static void initGame() {
        GameData.loadTables();
        loadSettings();
        GameData.loadSaveHeaders();
    }

    /** Back to a new game: no money, items, weapons or progress, machines whole. */
    public static void resetGame() {
        money = 0;
        stock = null;
        inventory = null;
        finishedEvent = 0;
        // Without the machine table the machine arrays keep their old contents.
        if (MachineTower.machineMaxHealths != null) {
            // a machine starts at full health
            machineHealths = new short[MachineTower.machineMaxHealths.length];
            System.arraycopy(MachineTower.machineMaxHealths, 0, machineHealths, 0, machineHealths.length);
            // Every machine state starts at 0.
            machineStates = new byte[machineHealths.length];
        }
        GameData.reset();
    }

    public static void selectStage(int mode) {
        stage = (byte) mode;
    }

    /** True while the game runs in the given mode (0 story, 1 drive, 2 exist). */
    public static boolean isMode(int mode) {
        return stage == mode;
    }

    /** The story is always open; drive and exist once the story is cleared or the stage is bought. */
    public static boolean isStageUnlocked(int mode) {
        return mode == 0 || anyCleared() || BootState.isBought(mode);
    }

    /** The bought difficulty is offered once the story has been cleared on another one. */
    public static boolean canStart() {
        return anyCleared();
    }

    /** Buying is possible: this edition sells, and the bought difficulty is offered. */
    public static boolean isActive() {
        return GameData.editionOk && canStart();
    }

    /** Milliseconds one game frame lasts. */
    public static int frameTime() {
        return FRAME_MS;
    }

    /** The story ends on the selected difficulty: remembered for good. */
    public static void markCleared() {
        // The flag sits at the difficulty's row position; an unknown id or a missing table changes
        // nothing.
        short index = GameData.indexOfShort(GameData.difficultyIds, selectedDifficulty);
        if (index >= 0 && stageCleared != null) {
            stageCleared[index] = true;
            // Saved at once, so the clear survives a quit before any other settings save.
            saveSettings();
        }
    }

    private static boolean anyCleared() {
        for (int i = 0; stageCleared != null && i < stageCleared.length; i++) {
            if (stageCleared[i]) {
                return true;
            }
        }
        return false;
    }

    // ---- settings record

    public static void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(musicOn);
            out.writeBoolean(soundOn);
            // Layout: music, sound, a short count and the cleared flags, a short count and one
            // byte per star. loadSettings reads in this order.
            writeFlags(out, stageCleared);
            out.writeShort(challengeStars == null ? 0 : challengeStars.length);
            for (int i = 0; challengeStars != null && i < challengeStars.length; i++) {
                write(out, challengeStars[i], "star");
            }
            saveBytes(SETTINGS_STORE, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads the settings record into the tables already sized from the data (rows added later stay clear). */
    public static void loadSettings() {
        byte[] data = loadBytes(SETTINGS_STORE);
        // No record yet: the defaults stay.
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // a kind the phone cannot play stays off (SoundLoader found out)
            musicOn = in.readBoolean() && GameData.musicSupported;
            soundOn = in.readBoolean() && GameData.soundSupported;
            readFlags(in, stageCleared);
            // The saved count drives the read, so every field is consumed even if the table is now
            // shorter; extra entries are dropped, missing ones keep their values.
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                byte stars = readByte(in, "star");
                if (challengeStars != null && i < challengeStars.length) {
                    challengeStars[i] = stars;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void writeFlags(DataOutputStream out, boolean[] flags) throws IOException {
        out.writeShort(flags == null ? 0 : flags.length);
        for (int i = 0; flags != null && i < flags.length; i++) {
            out.writeBoolean(flags[i]);
        }
    }

    static void readFlags(DataInputStream in, boolean[] flags) throws IOException {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            boolean flag = in.readBoolean();
            if (flags != null && i < flags.length) {
                flags[i] = flag;
            }
        }
    }

    // ---- fields of a save; name labels the field in the message of a failed read

    public static byte readByte(DataInputStream in, String name) throws IOException {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw failed(name, e);
        }
    }

    public static short readShort(DataInputStream in, String name) throws IOException {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw failed(name, e);
        }
    }

    public static int readInt(DataInputStream in, String name) throws IOException {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw failed(name, e);
        }
    }

    public static String readString(DataInputStream in, String name) throws IOException {
        try {
            return in.readUTF();
        } catch (IOException e) {
            throw failed(name, e);
        }
    }

    /**
     * Wraps the cause with the field's name, so the message shows where the read stopped.
     */
    private static IOException failed(String name, IOException e) {
        return new IOException("存档读取失败：" + name + " " + e);
    }

    // Each write matches the read of the same width: a byte field goes through write(byte) and
    // comes back through readByte.
    public static void write(DataOutputStream out, byte value, String name) throws IOException {
        out.writeByte(value);
    }

    public static void write(DataOutputStream out, short value, String name) throws IOException {
        out.writeShort(value);
    }

    public static void write(DataOutputStream out, int value, String name) throws IOException {
        out.writeInt(value);
    }

    /** A missing string is written empty. */
    public static void writeString(DataOutputStream out, String value, String name) throws IOException {
        // writeUTF throws when the encoded text passes 65535 bytes.
        out.writeUTF(TextUtil.encode(value));
    }

    // ---- record stores: one record per store

    /** Stores data as the store's only record; false (logged) when the phone refuses. */
    public static boolean saveBytes(String store, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            // Later saves overwrite the existing record rather than adding one, so repeated saves
            // do not pile up records.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                // With one record per store, the first id the enumeration gives is that record.
                rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            }
            return true;
        } catch (RecordStoreException e) {
            System.out.println("存档失败：" + store + " " + e);
            return false;
        } finally {
            // Closed on every path; RMS counts opens, and each must be matched by a close.
            close(rs);
        }
    }

    /** The store's record, or null when nothing was saved under that name. */
    public static byte[] loadBytes(String store) {
        RecordStore rs = null;
        try {
            // false: loading never creates the store, and a missing one reads as null.
            rs = RecordStore.openRecordStore(store, false);
            return rs.getNumRecords() == 0 ? null : rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (RecordStoreException e) {
            System.out.println("读档失败：" + store + " " + e);
            return null;
        } finally {
            close(rs);
        }
    }

    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }
}
