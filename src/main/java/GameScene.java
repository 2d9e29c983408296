/*
 * Runs the in-game screen. renderFrame updates and draws whatever state and subState select.
 * onKeyPressed and the pointer methods send input to the active panel. A touch layer with a
 * direction pad and two buttons sends the same key codes the keypad does. A session goes
 * startLoading (state 1, loader drawn), then show (map loaded through that loader), then hide
 * (fade started, state 2), and renderFrame enters play when the fade finishes. The static flags
 * busy, eventMode, locked and the countdown are shared across the game and gate input through
 * canAct; resetAll clears them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Owns the in-game screen: state 1 runs the loader, state 2 fades in over the world and state 3 is
 * play, where subState picks which panel draws and takes keys; state 7 is an attack mode's result.
 */
public final class GameScene implements ScreenListener, Scene, Callback {
    public byte state;
    /**
     * The values used are: 0 the world with the player moving, 1 a sub screen, 2 a cutscene, 3 an
     * encounter, 4 the world overlay, 6 the story screen, 7 the map panel, 8 the rope crossing and
     * 9 the keypad lock.
     */
    public byte subState;
    public MapController map;
    public WorldView world;
    private LoadingScreen loader;
    private FadeEffect fade;
    private BaseScreen subScreen;
    public static EntityList entityList;
    public static EventTrigger[] eventTriggers;
    public static Encounter[] encounters;
    public static MapObject[] mapObjects;
    /**
     * This is what onReturn restores when a sub screen closes.
     */
    public byte previousSubState;
    /**
     * While set, every state-3 frame is covered in black and AppState.onBlackout is called once
     * per frame.
     */
    public boolean blackout;
    /**
     * busy, eventMode, countdownActive and locked each make canAct false. The first three also
     * stop the action key from using a map exit.
     */
    public static boolean busy;
    public static boolean eventMode;
    private static boolean countdownActive;
    public static boolean locked;
    public static byte flag;
    public static PopupPanel activePopup;
    public static byte lastMode;
    /**
     * The countdown start time in milliseconds, paired with its length in seconds. Both are read
     * by drawCountdown.
     */
    private static long countdownStart;
    private static short countdownSeconds;
    /**
     * resetAll clears these three only when eventMode is on and pendingCount is above zero.
     */
    public static byte pendingCount;
    public static long pendingTime;
    public static short pendingSlot;
    private static boolean flashPending;
    /**
     * 16777215 is 0xFFFFFF, white, which is the colour flashWhite uses.
     */
    private static int flashColor = 16777215;
    private Image padImage;
    private Image padImageA;
    private Image padImageB;
    private Image fireButtonImage;
    private Image fireButtonPressedImage;
    private Image actionButtonImage;
    private Image actionButtonPressedImage;
    private ButtonManager touchLayer;
    private Actor directionPad;
    private ImageHotspot fireButton;
    private ImageHotspot actionButton;
    public static Trap[] traps;
    public static MachineTower[] machines;
    /** A battle the script waits on: mode 1 ends when no monster is left, 2 when the target's health falls to the percent. */
    public static boolean scriptBattle;
    public static byte scriptEndMode;
    public static Monster scriptTarget;
    public static int scriptHpPercent;

    public GameScene() {
        super();
        this.world = new WorldView(this);
        this.fade = new FadeEffect();
        this.padImage = AssetLoader.loadImage(null, "/touch/point_dir_1.png", -1, true);
        this.padImageA = AssetLoader.loadImage(null, "/touch/point_dir_2_a.png", -1, true);
        this.padImageB = AssetLoader.loadImage(null, "/touch/point_dir_2_b.png", -1, true);
        this.fireButtonImage = AssetLoader.loadImage(null, "/touch/point_5_a.png", -1, true);
        this.fireButtonPressedImage = AssetLoader.loadImage(null, "/touch/point_5_b.png", -1, true);
        this.actionButtonImage = AssetLoader.loadImage(null, "/touch/point_3_a.png", -1, true);
        this.actionButtonPressedImage = AssetLoader.loadImage(null, "/touch/point_3_b.png", -1, true);
        // The pad centre sits half the image width plus 20 from the left edge and 100 above the
        // bottom. For example, an 80-wide pad image on a 240x320 screen gives padX 60, padY 220
        // and radius 50.
        short padX = (short)(this.padImage.getWidth() / 2 + 20);
        short padY = (short)(AppState.instance.height - 100);
        short padRadius = (short)(this.padImage.getWidth() / 2 + 10);
        // The fire button sits left of the action button and lower down. For a 40-wide button on a
        // 240-wide, 320-high screen: fireX = 240 - 60 - 10 = 170 and fireY = 220 + 30 = 250,
        // actionX = 240 - 20 - 10 = 210, actionY = 220, and the touch radius is 25.
        short fireX = (short)(AppState.instance.width - this.fireButtonPressedImage.getWidth() * 3 / 2 - 10);
        short fireY = (short)(AppState.instance.height - 100 + this.fireButtonPressedImage.getWidth() * 3 / 4);
        short actionX = (short)(AppState.instance.width - this.actionButtonPressedImage.getWidth() / 2 - 10);
        short actionY = (short)(AppState.instance.height - 100);
        short buttonRadius = (short)(this.fireButtonImage.getWidth() / 2 + 5);
        this.touchLayer = new ButtonManager();
        this.touchLayer.setListener(this);
        // The direction pad is built with this scene, and the static getters at the end of the
        // class expose the pad images and controls.
        this.directionPad = new StatusIcon(this, padX, padY, padRadius);
        this.touchLayer.setMenu(this.directionPad);
        this.fireButton = new ImageHotspot(fireX, fireY, buttonRadius, this.fireButtonImage, this.fireButtonPressedImage);
        this.actionButton = new ImageHotspot(actionX, actionY, buttonRadius, this.actionButtonImage, this.actionButtonPressedImage);
        this.touchLayer.addButton(this.fireButton);
        this.touchLayer.addButton(this.actionButton);
    }

    /**
     * Called once per frame. It draws the current state first, then any pending flash, then the
     * touch controls last so they always appear on top.
     */
    public final void renderFrame(Graphics graphics) {
        if (this.state == 1) {
            this.loader.draw(graphics);
        } else if (this.state == 2) {
            this.world.update();
            this.world.render(graphics);
            this.fade.render(graphics);
            // When the fade finishes, play starts in subState 0, and later frames take the state-3
            // path.
            if (this.fade.isFinished()) {
                this.state = 3;
                this.subState = 0;
            }
        } else if (this.state == 3) {
            // Only subState 0 calls player.update, so the player stays still under every panel,
            // cutscene and encounter.
            if (this.subState == 0) {
                this.world.update();
                this.map.update();
                GameLoop.player.update();
                this.world.render(graphics);
            } else if (this.subState == 1) {
                this.subScreen.render(graphics);
                this.map.update();
            } else if (this.subState == 4) {
                this.world.update();
                this.map.update();
                this.world.renderOverlay(graphics);
            } else if (this.subState == 2) {
                // The cutscene decides whether the world and map move while it plays; the world is
                // drawn either way.
                if (Cutscene.allowsWorldUpdate()) {
                    this.world.update();
                    this.map.update();
                }

                this.world.render(graphics);
                Cutscene.render(graphics);
            } else if (this.subState == 3) {
                this.world.update();
                this.map.update();
                this.world.render(graphics);
                Encounter.render(graphics);
            } else if (this.subState == 6) {
                // Substates 6, 8 and 9 draw only their own screen and update neither the world nor
                // the map.
                StoryScreen.render(graphics);
            } else if (this.subState == 7) {
                this.world.update();
                this.map.update();
                this.world.render(graphics);
                MapPanel.render(graphics);
            } else if (this.subState == 8) {
                RopeCrossing.render(graphics);
            } else if (this.subState == 9) {
                KeypadLock.getInstance().render(graphics);
            }

            // A showing chat bubble is drawn over any subState of play.
            if (ChatBubble.isShowing()) {
                ChatBubble.render(graphics);
            }

            // The black fill comes after everything else in state 3, so nothing in the scene shows
            // through, though the flash and touch controls are still drawn after it.
            if (this.blackout) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, AppState.instance.width, AppState.instance.height);
                AppState.instance.onBlackout();
            }
        } else if (this.state == 7 && this.subState == 1) {
            // The result's "open save" panel.
            this.subScreen.render(graphics);
        } else if (this.state == 7) {
            // An attack mode's result: the world goes on behind AttackMode.drawResult (in render).
            this.world.update();
            this.map.update();
            this.world.render(graphics);
        }

        if (flashPending) {
            graphics.setColor(flashColor);
            graphics.fillRect(0, 0, AppState.instance.width, AppState.instance.height);
            // The flash is cleared after one drawn frame, so each flash request gives exactly
            // one flash frame.
            flashPending = false;
        }

        this.touchLayer.paint(graphics);
    }

    /**
     * In play, input is offered in this order: a showing chat bubble, then WorldView's global
     * keys, then the canAct gate, then handleKey. States other than 3 and 7 ignore keys.
     */
    public final void onKeyPressed(int key) {
        if (this.state == 3) {
            if (ChatBubble.isShowing()) {
                ChatBubble.onKeyPressed(key);
                return;
            }

            if (WorldView.handleGlobalKey(key)) {
                return;
            }

            if (!canAct()) {
                return;
            }

            this.handleKey(key);
        } else if (this.state == 7) {
            // In state 7, subState 1 is the "open save" panel, which gets keys through handleKey.
            // Any other subState sends keys to AttackMode.
            if (this.subState == 1) {
                this.handleKey(key);
            } else {
                AttackMode.onKey(key);
            }
        }

    }

    /**
     * Uses subState 0 to map keys to player actions, and sends keys in other subStates to the
     * active panel's handler. The values 1, 2, 5, 6 and 8 match the MIDP Canvas game actions up,
     * left, right, down and fire.
     */
    public final void handleKey(int key) {
        if (this.subState == 0) {
            if (key == KeyCodes.leftSoftKey) {
                if (GameData.menuEnabled) {
                    this.createSubScreen((byte)5);
                }
            } else if (key == 8) {
                if (EventTrigger.isActive()) {
                    EventTrigger.tryTrigger(GameLoop.player);
                }
            } else if (key != 6 && key != 1 && key != 2 && key != 5) {
                if (key == KeyCodes.rightSoftKey) {
                    if (GameData.controlsEnabled) {
                        this.world.openMenu();
                    }
                } else if (key == 49) {
                    if (GameData.toggleKeyEnabled) {
                        GameData.alternateView = !GameData.alternateView;
                    }
                } else if (key == 51) {
                    if (GameData.actionKeyEnabled) {
                        // The action key works in priority order: touching an encounter resets the
                        // player's action; otherwise a trigger is tried; otherwise an open exit is
                        // used if no busy, event or countdown flag is set; otherwise the nearby
                        // target is interacted with.
                        if (Encounter.isTriggeredBy(new Entity[]{GameLoop.player})) {
                            GameLoop.player.setAction((byte)0);
                        } else if (!EventTrigger.tryTrigger(GameLoop.player)) {
                            if (this.map.exitAvailable && !busy && !eventMode && !countdownActive) {
                                this.map.useExit(this.map.exitIndex);
                                GameLoop.player.setAction((byte)0);
                            } else if (this.world.nearbyTarget != null) {
                                this.world.interact();
                            }
                        }
                    }
                } else if (key == 55) {
                    if (GameData.itemKeyEnabled) {
                        String message;
                        // The shortcut item is used only when the bag holds at least one, and the
                        // message useItem returns is shown. An empty count shows a fixed message
                        // instead.
                        if (ItemInventory.countItem(GameLoop.player.getShortcutItem()) > 0) {
                            message = ItemInventory.useItem(GameLoop.player.getShortcutItem(), false);
                            this.world.showMessage(message, 1);
                        } else {
                            this.world.showMessage("không có vật phẩm", 1);
                        }
                    }
                } else if (key == 57) {
                    if (GameData.controlsEnabled) {
                        GameLoop.player.cycleMode();
                    }
                } else if (key == 48) {
                    // The 0 and # keys do something only in debug mode; # just returns.
                    if (Constants.debugMode) {
                        this.world.debugAction();
                    }
                } else if (key == 35) {
                    if (Constants.debugMode) {
                        return;
                    }
                }
            } else if (!EventTrigger.isActive()) {
                // Movement is refused while an event trigger is active.
                GameLoop.player.move(key);
            }
        } else if (this.subState == 1) {
            // Every other subState passes the raw key to its own panel's handler.
            this.subScreen.handleKey(key);
        } else if (this.subState == 3) {
            Encounter.onKeyPressed(key);
        } else if (this.subState == 4) {
            this.world.onOverlayKey(key);
        } else if (this.subState == 2) {
            Cutscene.onKeyPressed(key);
        } else if (this.subState == 7) {
            MapPanel.onKeyPressed(key);
        } else if (this.subState == 8) {
            RopeCrossing.onKeyPressed(key);
        } else if (this.subState == 9) {
            KeypadLock.getInstance().onKeyPressed(key);
        }

    }

    /**
     * Called when a sub screen closes. It restores the saved subState, drops the screen, resets
     * BaseScreen's shared state and releases locked.
     */
    public final void onReturn() {
        this.subState = this.previousSubState;
        this.subScreen = null;
        BaseScreen.reset();
        locked = false;
    }

    /**
     * The touch layer gets the first chance at every press. Only a press it does not take reaches
     * play, and there only a chat bubble or an allowed canAct does anything, in subStates 0, 3 and
     * 2.
     */
    public final void pointerPressed(int x, int y) {
        if (!this.touchLayer.onPress(x, y)) {
            if (this.state == 3) {
                if (ChatBubble.isShowing()) {
                    ChatBubble.onKeyEvent(x, y);
                    return;
                }

                if (!canAct()) {
                    return;
                }

                if (this.subState == 0) {
                    this.world.pointerPressed(x, y);
                } else if (this.subState == 3) {
                    Encounter.pointerPressed(x, y);
                } else if (this.subState == 2) {
                    Cutscene.onTap();
                }
            }

        }
    }

    public final void pointerReleased(int x, int y) {
        // Releases go only to the touch layer.
        if (!this.touchLayer.release()) {
        }
    }

    public final void pointerHeld(int x, int y) {
        // A drag the touch layer does not take is reported to the encounter if subState is 3,
        // whatever the state is.
        if (!this.touchLayer.onDrag(x, y)) {
            if (this.subState == 3) {
                Encounter.pointerHeld();
            }

        }
    }

    /**
     * state 1 is set after the loader starts, so renderFrame then draws the loader each frame.
     */
    public final void startLoading() {
        this.loader = new LoadingScreen(this, (byte)1);
        this.loader.start();
        this.state = 1;
    }

    /**
     * This needs startLoading to have run first, because hide sets the loader to null.
     */
    public final void show() {
        this.world.loadMap(this.loader);
    }

    public final void render(Graphics graphics) {
        // Draws the world behind a scene only while Tables.worldVisible is on.
        if (Tables.worldVisible) {
            this.world.update();
            this.world.render(graphics);
        }

    }

    /**
     * The fade begins here, and renderFrame keeps drawing the world under it until the fade
     * reports it has finished.
     */
    public final void hide() {
        this.fade.start();
        this.state = 2;
        this.loader = null;
    }

    /**
     * Screen codes 0 to 5 and 11 each open a sub screen. Code 6 opens the upgrade screen only if
     * an inventory exists; otherwise it shows a message and subState stays the same. Any other
     * code does nothing.
     */
    public final void createSubScreen(byte screen) {
        if (screen == 0) {
            this.setSubScreen(new StatusScreen());
        } else if (screen == 1) {
            this.setSubScreen(new ItemBagScreen());
        } else if (screen == 2) {
            this.setSubScreen(new SkillScreen());
        } else if (screen == 3) {
            this.setSubScreen(new MainMenuScreen());
        } else if (screen == 4) {
            this.setSubScreen(new BootState());
        } else if (screen == 5) {
            this.setSubScreen(new GameMenuScreen());
        } else {
            if (screen == 6) {
                if (GameLoop.inventory != null) {
                    this.setSubScreen(new UpgradeScreen());
                } else {
                    MessageBox.showLoading("Không có vũ khí có thể Nâng cấp trong ba lô！");
                }

                return;
            }

            if (screen == 11) {
                this.setSubScreen(new ListPanel());
            }
        }

    }

    /**
     * The current subState is saved before switching to 1 so onReturn can return to it;
     * opening a second screen on top saves 1.
     */
    public final void setSubScreen(BaseScreen screen) {
        this.subScreen = screen;
        this.subScreen.setOwner(this);
        this.previousSubState = this.subState;
        this.subState = 1;
    }

    public static boolean canAct() {
        // A map not ready, any busy flag, a message box or a chat bubble takes the keys; a cutscene
        // or the code panel gets them through handleKey.
        if (!AppState.instance.gameScene.map.ready || busy || eventMode || countdownActive || locked || MessageBox.isShowing() || ChatBubble.isShowing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only during play with no panel open, that is, state 3 and subState 0.
     */
    public static boolean isInMainMap() {
        if (AppState.instance.gameScene.state == 3 && AppState.instance.gameScene.subState == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The length is stored as a short. While the countdown runs, canAct is false, so play keys are
     * refused.
     */
    public static void startCountdown(int seconds) {
        countdownSeconds = (short)seconds;
        countdownStart = System.currentTimeMillis();
        countdownActive = true;
    }

    /**
     * Shows the seconds left, counted as the length minus whole seconds elapsed, in white at the
     * screen centre, with anchor 33 meaning HCENTER|BOTTOM. For example, with 10 s and 3.5 s
     * elapsed it shows 7. Once more than 10000 ms have passed it reloads map 0 and clears the
     * countdown. The countdown ends only inside this method, so it has to be drawn each frame to
     * expire.
     */
    public static void drawCountdown(Graphics graphics) {
        if (countdownActive) {
            AssetLoader.drawOutlinedString(graphics, countdownSeconds - (System.currentTimeMillis() - countdownStart) / 1000L + "Rời khỏi hiện trường trong vài giây", AppState.instance.width / 2, AppState.instance.height / 2, 16777215, 12590879, 33);
            if (System.currentTimeMillis() - countdownStart > (long)(countdownSeconds * 1000)) {
                AppState.instance.gameScene.map.reload(0);
                countdownStart = 0L;
                countdownSeconds = 0;
                countdownActive = false;
            }
        }

    }

    public static void resetFlags() {
        busy = false;
        flag = 0;
        activePopup = null;
        lastMode = 0;
    }

    /**
     * Beyond resetFlags, this leaves event mode by restoring the player's saved state and dropping
     * any pending entry. It also stops the countdown, unlocks input and resets the cutscene.
     */
    public static void resetAll() {
        resetFlags();
        if (eventMode) {
            if (pendingCount > 0) {
                pendingCount = 0;
                pendingTime = 0L;
                pendingSlot = 0;
            }

            GameLoop.player.restoreState();
            eventMode = false;
        }

        countdownActive = false;
        countdownStart = 0L;
        countdownSeconds = 0;
        locked = false;
        Cutscene.reset();
    }

    /**
     * Returns only entities of kind 1 with a matching id; a null entity list, a null array or no match
     * gives null.
     */
    public static Character findCharacterById(int id) {
        if (entityList == null) {
            return null;
        } else if (entityList.entities == null) {
            return null;
        } else {
            for(int i = 0; i < entityList.entities.length; ++i) {
                Entity entity;
                if ((entity = entityList.entities[i]) != null && entity.kind == 1 && entity.id == id) {
                    return (Character)entity;
                }
            }

            return null;
        }
    }

    /**
     * The id is added to removedNpcIds only if it is not already there, so the list holds no
     * duplicates. The list is sorted and refreshed after the despawn. Map 0 reloads even when no
     * character matched.
     */
    public static void removeFromParty(short id) {
        Character actor;
        if ((actor = findCharacterById(id)) != null) {
            if (!BoolParser.contains(GameData.removedNpcIds, id)) {
                GameData.removedNpcIds = Utils.append(GameData.removedNpcIds, id);
            }

            Character.despawn(actor);
            entityList.sort(entityList.entities);
            entityList.refresh();
        }

        AppState.instance.gameScene.map.reload(0);
    }

    /**
     * Each call copies the party into an array one longer, with the new member last. A member
     * already in the party is added again, and a null member only prints a message.
     */
    public static void addToParty(PartyMember member) {
        if (member != null) {
            if (GameData.partyMembers == null) {
                (GameData.partyMembers = new PartyMember[1])[0] = member;
            } else {
                PartyMember[] members = new PartyMember[GameData.partyMembers.length + 1];
                System.arraycopy(GameData.partyMembers, 0, members, 0, GameData.partyMembers.length);
                members[members.length - 1] = member;
                GameData.partyMembers = members;
            }

            logPartySize();
        } else {
            System.out.println("添加到队伍中的人物不存在！");
        }
    }

    /**
     * Prints the party size, with 0 for a null array, and then one line for each null slot.
     */
    public static void logPartySize() {
        System.out.println("当前队伍人数：" + (GameData.partyMembers == null ? 0 : GameData.partyMembers.length));

        for(int i = 0; GameData.partyMembers != null && i < GameData.partyMembers.length; ++i) {
            if (GameData.partyMembers[i] == null) {
                System.out.println("数据异常，队伍中有空人物");
            }
        }

    }

    /**
     * Does nothing without a current scene. It clears world, screen, game data, debug switches,
     * assets, rope and keypad state and the entity list, then drops the scene, so the next session
     * has to build a new GameScene.
     */
    public static void endSession() {
        if (AppState.instance.gameScene != null) {
            WorldView.resetAll();
            BaseScreen.reset();
            GameData.reset();
            DebugLog.logEnabled = false;
            DebugLog.traceEnabled = false;
            DebugLog.dumpEnabled = false;
            DebugLog.timingEnabled = false;
            AssetLoader.releaseAll();
            RopeCrossing.reset();
            KeypadLock.reset();
            entityList = null;
            AppState.instance.gameScene = null;
        }

    }

    public static void flashWhite() {
        flash(16777215);
    }

    /** One frame of the given colour over everything (the hero's red when hurt or low). */
    public static void flash(int color) {
        flashColor = color;
        flashPending = true;
    }

    /** The script battle is over: its flags clear and the script waiting on it goes on. */
    public static void endScriptBattle() {
        scriptBattle = false;
        scriptEndMode = 0;
        scriptTarget = null;
        scriptHpPercent = 0;
        if (Script.get() != null) {
            Script.get().setState(0);
        }
    }

    /** Bullets and missiles fly as entities of the map. */
    public final void addBullet(Projectile projectile) {
        entityList.add(projectile);
    }

    public final void removeBullet(Projectile projectile) {
        entityList.remove(projectile);
    }

    public final void addMissile(Projectile projectile) {
        entityList.add(projectile);
    }

    public final void removeMissile(Projectile projectile) {
        entityList.remove(projectile);
    }

    /**
     * Touch controls feed the same key codes as the keypad: south 6, north 1, west 2, east 5, fire
     * 8, action 51.
     */
    public final void onAttach(GameObject control) {
        if (control.equals(this.directionPad.getSouthLink())) {
            AppState.instance.keyPressed(6);
        } else if (control.equals(this.directionPad.getNorthLink())) {
            AppState.instance.keyPressed(1);
        } else if (control.equals(this.directionPad.getWestLink())) {
            AppState.instance.keyPressed(2);
        } else if (control.equals(this.directionPad.getEastLink())) {
            AppState.instance.keyPressed(5);
        } else if (control.equals(this.fireButton)) {
            AppState.instance.keyPressed(8);
        } else if (control.equals(this.actionButton)) {
            AppState.instance.keyPressed(51);
        }

    }

    /**
     * Each control's release sends the release of the same code onAttach pressed, so a held pad
     * direction or button does not stay down.
     */
    public final void onDetach(GameObject control) {
        if (control.equals(this.directionPad.getSouthLink())) {
            AppState.instance.keyReleased(6);
        } else if (control.equals(this.directionPad.getNorthLink())) {
            AppState.instance.keyReleased(1);
        } else if (control.equals(this.directionPad.getWestLink())) {
            AppState.instance.keyReleased(2);
        } else if (control.equals(this.directionPad.getEastLink())) {
            AppState.instance.keyReleased(5);
        } else if (control.equals(this.fireButton)) {
            AppState.instance.keyReleased(8);
        } else if (control.equals(this.actionButton)) {
            AppState.instance.keyReleased(51);
        }

    }

    /**
     * A control's update presses its code again, while onRemove releases it just as onDetach does.
     */
    public final void onUpdate(GameObject control) {
        if (control.equals(this.directionPad.getSouthLink())) {
            AppState.instance.keyPressed(6);
        } else if (control.equals(this.directionPad.getNorthLink())) {
            AppState.instance.keyPressed(1);
        } else if (control.equals(this.directionPad.getWestLink())) {
            AppState.instance.keyPressed(2);
        } else if (control.equals(this.directionPad.getEastLink())) {
            AppState.instance.keyPressed(5);
        } else if (control.equals(this.fireButton)) {
            AppState.instance.keyPressed(8);
        } else if (control.equals(this.actionButton)) {
            AppState.instance.keyPressed(51);
        }

    }

    public final void onRemove(GameObject control) {
        if (control.equals(this.directionPad.getSouthLink())) {
            AppState.instance.keyReleased(6);
        } else if (control.equals(this.directionPad.getNorthLink())) {
            AppState.instance.keyReleased(1);
        } else if (control.equals(this.directionPad.getWestLink())) {
            AppState.instance.keyReleased(2);
        } else if (control.equals(this.directionPad.getEastLink())) {
            AppState.instance.keyReleased(5);
        } else if (control.equals(this.fireButton)) {
            AppState.instance.keyReleased(8);
        } else if (control.equals(this.actionButton)) {
            AppState.instance.keyReleased(51);
        }

    }

    /**
     * These static accessors expose the scene's private pad images and controls.
     */
    static Image getPadImage(GameScene scene) {
        return scene.padImage;
    }

    static ButtonManager getTouchLayer(GameScene scene) {
        return scene.touchLayer;
    }

    static Actor getDirectionPad(GameScene scene) {
        return scene.directionPad;
    }

    static Image getPadImageA(GameScene scene) {
        return scene.padImageA;
    }

    static Image getPadImageB(GameScene scene) {
        return scene.padImageB;
    }
}
