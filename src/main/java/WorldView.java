import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map as the player sees it: builds the world while the loader shows, updates everything
 * but the hero (GameScene updates him), follows him with the camera and draws the map, the
 * entities, the hero's bars and short messages. It holds the story script and the world menu
 * (sub state 4), and finds the character the action key would talk to (nearbyTarget).
 */
public final class WorldView {
    /** Within this many pixels of the hero a talking character is in reach. */
    private static final int TALK_RANGE = 48;
    /**
     * onOverlayKey matches choices by these strings and their positions. Index 0 only closes the
     * menu.
     */
    private static final String[] MENU = {"Tiếp tục", "Bản đồ", "Trạng thái", "Túi đồ", "Kỹ năng"};
    /** Hit effects playing on the map: Effect, then its {x, y}. */
    private static final Vector effects = new Vector();

    public Script script = new Script();
    public PartyMember nearbyTarget;
    private final GameScene scene;
    private PopupMenu menu;
    private String message;
    private long messageEnd;

    public WorldView(GameScene scene) {
        this.scene = scene;
        // The hero exists as soon as the scene does, so a save can be read into him before the map loads.
        Hero.initAssets();
    }

    /**
     * Runs on the loader's thread (GameScene.show): the map a saved hero stood on, or the start
     * map of the chosen mode and difficulty.
     */
    public void loadMap(LoadingScreen loader) {
        loader.setProgress(30, "");
        this.scene.map = new MapController();
        Hero hero = GameLoop.player;
        loader.setProgress(60, "");
        // A loaded hero goes back to his saved position on the saved map.
        if (hero.loaded) {
            // The save keeps the map as EventLoader.mapId, the map last entered.
            this.scene.map.load(EventLoader.mapId, hero.posX, hero.posY);
        } else {
            this.scene.map.load(MapController.startMap());
        }
        loader.setProgress(100, "");
    }

    public void update() {
        if (GameScene.entityList == null) {
            return;
        }
        Hero hero = GameLoop.player;
        GameScene.entityList.updateAll(hero);
        Projectile.updateAll();
        MachineTower.updateAll();
        AttackMode.update();
        BattleLauncher.update();
        // The camera follows after this frame's updates, so it uses the hero's current position.
        WorldMap.follow(hero.posX, hero.posY);
        this.script.update();
        // The nearest NPC with something to say, in reach of the hero.
        PartyMember near = null;
        // The search starts at TALK_RANGE, so an NPC must be closer than 48 pixels. On a tie the
        // earlier entity wins.
        int best = TALK_RANGE;
        Entity[] list = GameScene.entityList.entities;
        for (int i = 0; list != null && i < list.length; i++) {
            // Only party members with an event can be talked to.
            if (list[i] instanceof PartyMember && ((PartyMember) list[i]).event != null) {
                int d = GraphicsUtil.distance(hero.posX, hero.posY, list[i].posX, list[i].posY);
                if (d < best) {
                    best = d;
                    near = (PartyMember) list[i];
                }
            }
        }
        this.nearbyTarget = near;
    }

    public void render(Graphics g) {
        if (GameScene.entityList == null) {
            g.setColor(0);
            g.fillRect(0, 0, AppState.instance.width, AppState.instance.height);
            return;
        }
        // The shake offset moves the camera. The translation lets map drawing use map coordinates.
        int ox = WorldMap.originX + BattleLauncher.shakeX, oy = WorldMap.originY + BattleLauncher.shakeY;
        g.translate(-ox, -oy);
        WorldMap.drawBackground(g);
        GameScene.entityList.renderAll(g);
        BattleLauncher.render(g);
        FlashEffect.drawAll(g);
        // effects holds pairs. Removing both elements at i and stepping back by 2 checks the pair
        // that moved into slot i. Finished effects go back through AppState.releaseEffect.
        for (int i = 0; i < effects.size(); i += 2) {
            Effect e = (Effect) effects.elementAt(i);
            int[] at = (int[]) effects.elementAt(i + 1);
            if (e.isFinished()) {
                AppState.releaseEffect(e);
                effects.removeElementAt(i);
                effects.removeElementAt(i);
                i -= 2;
            } else {
                e.render(g, at[0], at[1]);
            }
        }
        // The translation is undone before the bars, message and countdowns, which are drawn in
        // screen coordinates.
        g.translate(ox, oy);
        Hero.renderEffect(g, ox, oy);
        drawBars(g);
        if (this.message != null) {
            // A message expires on the first draw after messageEnd.
            if (System.currentTimeMillis() > this.messageEnd) {
                this.message = null;
            } else {
                AssetLoader.drawOutlinedString(g, this.message, AppState.instance.width / 2, 40, 0xffffff, 0x202020, 17);
            }
        }
        GameScene.drawCountdown(g);
        AttackMode.drawCountdown(g, 10, 30);
        AttackMode.drawResult(g);
    }

    /** Health (red) and energy (blue) of the hero at the top left. */
    private static void drawBars(Graphics g) {
        int[] stats = GameLoop.player.stats;
        g.setColor(0x202020);
        g.fillRect(8, 8, 104, 16);
        g.setColor(0xd02020);
        // Bar width is 100 * stats[1] / stats[0] pixels: 30 of 120 gives 25. A zero maximum draws
        // nothing instead of dividing by zero.
        g.fillRect(10, 10, stats[0] <= 0 ? 0 : 100 * stats[1] / stats[0], 5);
        g.setColor(0x2080e0);
        g.fillRect(10, 17, stats[2] <= 0 ? 0 : 100 * stats[3] / stats[2], 5);
    }

    /** Sub state 4: the world goes on under the world menu. */
    public void renderOverlay(Graphics g) {
        render(g);
        if (this.menu != null) {
            this.menu.draw(g);
        }
    }

    /** The right soft key: the world menu over the map. */
    public void openMenu() {
        this.menu = new PopupMenu(MENU);
        this.scene.subState = 4;
    }

    public void onOverlayKey(int key) {
        if (key == 1 || key == 6) {
            this.menu.handleKey(key, false);
        } else if (key == KeyCodes.BACK) {
            closeMenu();
        } else if (key == KeyCodes.CONFIRM || key == 8 || key == 51) {
            String chosen = this.menu.getSelected();
            // closeMenu sets subState back to 0 first, so a choice's own sub state, such as 7 for
            // the map panel, has to be set after it.
            closeMenu();
            if (chosen.equals(MENU[1])) {
                MapPanel.open();
                this.scene.subState = 7;
            } else if (chosen.equals(MENU[2])) {
                this.scene.createSubScreen((byte) 0);
            } else if (chosen.equals(MENU[3])) {
                this.scene.createSubScreen((byte) 1);
            } else if (chosen.equals(MENU[4])) {
                this.scene.createSubScreen((byte) 2);
            }
        }
    }

    private void closeMenu() {
        this.menu = null;
        this.scene.subState = 0;
    }

    /** The action key next to an NPC: it turns to the hero and its event runs. */
    public void interact() {
        PartyMember npc = this.nearbyTarget;
        // No new talk starts while the script is still running.
        if (npc == null || this.script.isRunning()) {
            return;
        }
        Hero hero = GameLoop.player;
        npc.setFacing(AssetLoader.getFacing(GraphicsUtil.angle(npc.posX, npc.posY, hero.posX, hero.posY)));
        this.script.runEvent(npc.event);
        this.script.setState(0);
    }

    /** A choice made in a chat bubble goes to the script. */
    public void select(String text) {
        this.script.select(text);
    }

    public void handleKey(int key) {
        this.script.handleKey(key);
    }

    /** Keys that work anywhere in play: * turns the music on or off. */
    public static boolean handleGlobalKey(int key) {
        if (key == 42) {
            GameLoop.musicOn = !GameLoop.musicOn;
            AppState.applyMusic();
            return true;
        }
        return false;
    }

    /** A tap on the NPC in reach talks to it, as the action key would. */
    public void pointerPressed(int x, int y) {
        PartyMember npc = this.nearbyTarget;
        // The tap becomes a 1 x 1 map box by adding the camera origin, without the shake offset.
        if (npc != null && GraphicsUtil.intersects(new short[] {(short) (x + WorldMap.originX), (short) (y + WorldMap.originY), 1, 1}, npc.getBox(2))) {
            interact();
        }
    }

    /** A line at the top of the screen for one second more than the given count. */
    public void showMessage(String text, int seconds) {
        this.message = text;
        // The extra second means 2 seconds shows for 3000 ms.
        this.messageEnd = System.currentTimeMillis() + 1000L * (seconds + 1);
    }

    /** Debug key 0: the hero is healed and his position shown. */
    public void debugAction() {
        Hero hero = GameLoop.player;
        hero.resetStats();
        showMessage("map " + this.scene.map.getId() + " x " + hero.posX + " y " + hero.posY, 2);
    }

    /** Drops what the world keeps between scenes. */
    public static void resetAll() {
        // Effects sit at even indices; the odd ones hold their positions.
        for (int i = 0; i < effects.size(); i += 2) {
            AppState.releaseEffect((Effect) effects.elementAt(i));
        }
        effects.removeAllElements();
        WorldMap.reset();
    }

    /** Plays an effect once at a map point. */
    public static void addEffect(Effect e, int x, int y) {
        // A null effect is ignored, so entries always stay in effect and position pairs.
        if (e != null) {
            effects.addElement(e);
            effects.addElement(new int[] {x, y});
        }
    }
}
