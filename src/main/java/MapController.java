/**
 * The map being played: builds it from WorldMap's rows (walls, exits, NPCs, monsters, towers,
 * traps, the hero and his party) and starts its attack mode, watches whether the hero stands on an exit, and moves him through exits.
 */
public final class MapController {
    /** The map is built and play may go on. */
    public boolean ready;
    /** The hero stands on an exit; exitIndex is its index in the map's exits. */
    public boolean exitAvailable;
    public short exitIndex;
    /**
     * -1 until the first load.
     */
    private short id = -1;
    private MapObject[] exits;

    public int getId() {
        return this.id;
    }

    /** Play on this map has ended: it is being left or rebuilt, or the hero is down. */
    public boolean isOver() {
        // Hero state 10 counts as down.
        return !this.ready || (GameLoop.player != null && GameLoop.player.state == 10);
    }

    /** Where a new game begins: the start row of the mode and difficulty, else of the mode. */
    public static int startMap() {
        String[][] rows = WorldMap.section("start");
        int map = -1;
        // Row columns are stage, difficulty and map. An exact stage and difficulty match wins,
        // then the first row of the stage. With no rows at all, the map is 1.
        for (int i = 0; rows != null && i < rows.length; i++) {
            if (BoolParser.parseShort(rows[i][0]) == GameLoop.stage) {
                if (BoolParser.parseShort(rows[i][1]) == GameLoop.selectedDifficulty) {
                    return BoolParser.parseShort(rows[i][2]);
                }
                if (map < 0) {
                    map = BoolParser.parseShort(rows[i][2]);
                }
            }
        }
        return map >= 0 ? map : rows == null ? 1 : BoolParser.parseShort(rows[0][2]);
    }

    /** Enters a map at its entry point. */
    public void load(int mapId) {
        load(mapId, -1, -1);
    }

    public void useExit(int exit) {
        // The index is not checked; it is expected to be an exitIndex from update.
        MapObject e = this.exits[exit];
        load(e.targetMap, e.targetX, e.targetY);
    }

    /** Builds the current map again: 0 keeps the hero where he stands, 1 puts him at the entry. */
    public void reload(int mode) {
        Hero hero = GameLoop.player;
        // Any mode other than 0 enters at the map's entry.
        load(this.id, mode == 0 ? hero.posX : -1, mode == 0 ? hero.posY : -1);
    }

    /** Enters a map with the hero at x, y (negative: the map's entry). */
    public void load(int mapId, int x, int y) {
        String[][] maps = WorldMap.section("map");
        String[] row = null;
        // There is no break, so the last row with this id wins.
        for (int i = 0; maps != null && i < maps.length; i++) {
            if (BoolParser.parseShort(maps[i][0]) == mapId) {
                row = maps[i];
            }
        }
        // An unknown id leaves the current map, ready flag and id as they were.
        if (row == null) {
            System.out.println("地图不存在：" + mapId);
            return;
        }
        // Until ready is set again, isOver reports true while the map is being built.
        this.ready = false;
        this.exitAvailable = false;
        this.id = (short) mapId;
        // Shots and towers belong to the map being left.
        Projectile.clearAll();
        GameScene.machines = null;
        MachineTower.loadMachineData();
        WorldMap.setMap(BoolParser.parseShort(row[2]), BoolParser.parseShort(row[3]), row.length > 4 ? row[4] : null);
        EntityList list = new EntityList();
        Hero hero = GameLoop.player;
        hero.clearBuffers();
        // A target of the map being left is gone with it.
        hero.target = null;
        // x and y fall back to the entry columns 5 and 6 separately.
        hero.setPosition((short) (x < 0 ? BoolParser.parseShort(row[5]) : x), (short) (y < 0 ? BoolParser.parseShort(row[6]) : y));
        list.add(hero);
        // The party comes along, lined up behind the hero.
        for (int i = 0; GameData.partyMembers != null && i < GameData.partyMembers.length; i++) {
            PartyMember m = GameData.partyMembers[i];
            // Members stand 20 px apart to the left at the hero's height. For example, hero x 100
            // puts them at 80, 60 and so on.
            m.setPosition((short) (hero.posX - 20 * (i + 1)), hero.posY);
            m.clearBuffers();
            list.add(m);
        }
        String[][] rows = WorldMap.rowsOf("wall", mapId);
        MapObject[] walls = new MapObject[rows == null ? 0 : rows.length];
        for (int i = 0; i < walls.length; i++) {
            walls[i] = new MapObject(BoolParser.parseShort(rows[i][1]), BoolParser.parseShort(rows[i][2]),
                    BoolParser.parseShort(rows[i][3]), BoolParser.parseShort(rows[i][4]), rows[i].length > 5 ? rows[i][5] : null);
            list.add(walls[i]);
        }
        GameScene.mapObjects = walls;
        rows = WorldMap.rowsOf("exit", mapId);
        this.exits = new MapObject[rows == null ? 0 : rows.length];
        for (int i = 0; i < this.exits.length; i++) {
            this.exits[i] = new MapObject(BoolParser.parseShort(rows[i][1]), BoolParser.parseShort(rows[i][2]),
                    BoolParser.parseShort(rows[i][3]), BoolParser.parseShort(rows[i][4]), BoolParser.parseShort(rows[i][5]),
                    BoolParser.parseShort(rows[i][6]), BoolParser.parseShort(rows[i][7]));
            list.add(this.exits[i]);
        }
        rows = WorldMap.rowsOf("npc", mapId);
        for (int i = 0; rows != null && i < rows.length; i++) {
            short npcId = BoolParser.parseShort(rows[i][1]);
            // Characters sent away for good (GameScene.removeFromParty) do not come back.
            if (BoolParser.contains(GameData.removedNpcIds, npcId)) {
                continue;
            }
            PartyMember npc = new PartyMember(BoolParser.parseShort(rows[i][2]), BoolParser.parseShort(rows[i][3]),
                    BoolParser.parseShort(rows[i][4]), BoolParser.parseShort(rows[i][5]));
            npc.id = npcId;
            npc.event = rows[i].length > 6 && rows[i][6].length() > 0 ? rows[i][6] : null;
            list.add(npc);
        }
        // The list is published here; traps are still added to the same object afterwards.
        GameScene.entityList = list;
        rows = WorldMap.rowsOf("machine", mapId);
        for (int i = 0; rows != null && i < rows.length; i++) {
            MachineTower.spawnMachine(BoolParser.parseShort(rows[i][1]));
        }
        rows = WorldMap.rowsOf("trap", mapId);
        for (int i = 0; rows != null && i < rows.length; i++) {
            list.add(new Trap(BoolParser.parseShort(rows[i][1]), BoolParser.parseShort(rows[i][2]), rows[i][3], Utils.splitBytes(rows[i][4], ",")));
        }
        // The previous map's monsters are dropped before this map's are added.
        Monster.monsters.removeAllElements();
        rows = WorldMap.rowsOf("monster", mapId);
        for (int i = 0; rows != null && i < rows.length; i++) {
            Monster.addToScene(new Monster(BoolParser.parseShort(rows[i][1]), BoolParser.parseShort(rows[i][2]),
                    BoolParser.parseShort(rows[i][3]), BoolParser.parseShort(rows[i][4]), 2));
        }
        // Refreshed once, after every entity has been added.
        list.refresh();
        WorldMap.follow(hero.posX, hero.posY);
        ListPanel.clearChallenge();
        EventLoader.enterMap(mapId);
        this.ready = true;
        // An attack mode of the map being left ends; one that belongs to this map starts.
        AttackMode.exit();
        // Every attack mode whose scene is this map enters, in array order.
        for (int i = 0; GameData.attackModeIds != null && i < GameData.attackModeIds.length; i++) {
            if (GameData.attackModeSceneIds[i] == mapId) {
                AttackMode.enter(GameData.attackModeIds[i]);
            }
        }
    }

    /** Watches the exits: the hero's feet on one makes it available to the action key. */
    public void update() {
        Hero hero = GameLoop.player;
        this.exitAvailable = false;
        // When the hero stands on several exits, the last one wins. exitIndex keeps its old value
        // while no exit is available.
        for (short i = 0; hero != null && this.exits != null && i < this.exits.length; i++) {
            if (this.exits[i].contains(hero.posX, hero.posY)) {
                this.exitAvailable = true;
                this.exitIndex = i;
            }
        }
    }

    /** A box that leaves the map counts as a wall; walls inside are MapObjects in the list. */
    public boolean isWall(short[] box) {
        // The box is x, y, w, h. A box whose edge is exactly on the map's width or height still
        // counts as inside.
        return box[0] < 0 || box[1] < 0 || box[0] + box[2] > WorldMap.width || box[1] + box[3] > WorldMap.height;
    }
}
