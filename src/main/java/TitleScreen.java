/*
 * Runs the game's title flow: a loading pass that parses the text data tables into GameData and
 * GameLoop once per run, a blinking tap prompt, then a touch menu of image buttons with a
 * difficulty popup and sub screens opened from it. Loading needs the call order startLoading,
 * show, hide: show reports progress through the LoadingScreen that startLoading made, and hide
 * drops it and moves to the prompt. drawScreen and the pointer methods branch on the one state
 * byte, so each touch reaches only one of loader, menu, popup or sub screen. Button releases come
 * back through onDetach, which swaps button sets with showMenuGroup or opens a sub screen; sub
 * screens come back through closeSubScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Root scene of the title flow. The state byte picks who gets input and drawing: the loader in
 * state 0, the tap prompt in state 1, the button menu and difficulty popup in state 2, and
 * currentScene in state 3. It listens to its own ButtonManager (onDetach), to sub screens
 * (closeSubScreen) and to rank-list replies (onResult).
 */
public final class TitleScreen implements ScreenListener, Scene, DialogCallback, Callback {
    // 0 = loading, 1 = "touch to start", 2 = menu, 3 = sub screen open
    private byte state;
    /**
     * Sub screen that is drawn and fed input in state 3; every place that sets it also sets state
     * 3 right after, and closeSubScreen clears it.
     */
    private BaseScreen currentScene;
    /**
     * Difficulty list built by the new button; while non-null it takes every press in state 2 and
     * is drawn over the buttons. Its own close result drops it, and so does startLoading.
     */
    private ItemList popup;
    /**
     * True while the tap prompt text is visible; flipped by drawScreen.
     */
    private boolean blinkOn;
    /**
     * Zero until the prompt is first drawn; after that it holds the time of the last blink toggle.
     */
    private long blinkTime;
    /**
     * Set by the first tap in state 1; drawScreen keeps the main buttons back until the menu bar
     * animation reaches its last frame, then clears it.
     */
    private boolean pendingStart;
    private Image bgImage;
    /**
     * lockIcon, smsIcon, badgeSmall and badgeHover are handed out through the static getters at
     * the end of the class; badgeSmall's height also sets the popup row height.
     */
    private Image lockIcon;
    private Image smsIcon;
    private Image badgeSmall;
    private Image badgeHover;
    private Animation titleBanner;
    private Animation menuBar;
    /**
     * Anchor of the tap prompt: horizontal screen centre, three text lines above the bottom edge;
     * both are set in show.
     */
    private int textX;
    private int textY;
    /**
     * Box of the difficulty popup, centred on screen in show and reused in onDetach to place the
     * ItemList inside it.
     */
    private int panelX, panelY, panelWidth, panelHeight;
    private LoadingScreen loader;
    /**
     * Static, so the table parsing in show runs once per process, even when the title is loaded
     * again after a game or a new TitleScreen is made.
     */
    private static boolean dataLoaded;
    private Image storyA, storyB;
    private Image existA, existB, existD;
    private Image driveA, driveB, driveD;
    private Image newA, newB;
    private Image loadA, loadB;
    private Image startA, startB;
    private Image rankingA, rankingB;
    private Image returnA, returnB;
    private Image setA, setB;
    private Image helpA, helpB;
    private Image aboutA, aboutB;
    private Animation moreBanner;
    private Image exitA, exitB;
    /**
     * Holds only the buttons that can be pressed right now; showMenuGroup clears and refills it,
     * and onDetach tests its pressed button.
     */
    private ButtonManager menuGroup;
    private ImageHotspot storyButton, existButton, driveButton;
    private ImageHotspot newButton, loadButton;
    private ImageHotspot startButton, rankingButton, returnButton;
    private ImageHotspot setButton, helpButton, aboutButton;
    private BannerButton moreButton;
    private ImageHotspot exitButton;
    // Set while a server message covers the title (ScoreManager.showDialog): the banner stands.
    public boolean paused;

    /**
     * Draws by state: the loader alone in state 0; otherwise the background centred (anchor 3 is
     * HCENTER|VCENTER) and the title banner first, then that state's layer on top. So a sub screen
     * in state 3 is drawn over the title background, not instead of it.
     */
    public final void drawScreen(Graphics graphics) {
        if (this.state == 0) {
            this.loader.draw(graphics);
        } else {
            graphics.drawImage(this.bgImage, AppState.instance.width / 2, AppState.instance.height / 2, 3);
            this.titleBanner.render(graphics);
            // The banner advances only on every third frame, e.g. frames 0, 3 and 6, and stands
            // still while paused; the menu bar below keeps advancing whatever paused says.
            if (!this.paused && AppState.instance.frameCount % 3 == 0) {
                this.titleBanner.nextFrame(false);
            }

            if (this.state == 1) {
                // The first draw in state 1 starts the blink with the text visible.
                if (this.blinkTime == 0L) {
                    this.blinkOn = true;
                    this.blinkTime = System.currentTimeMillis();
                }

                // The strip is filled every frame, so when blinkOn is false the previous text is
                // painted over and the prompt vanishes.
                graphics.setColor(14339760);
                graphics.fillRect(0, this.textY, AppState.instance.width, GraphicsUtil.lineHeight);
                if (this.blinkOn) {
                    graphics.setColor(11206656);
                    // Anchor 17 is TOP|HCENTER, so the string is centred on textX with its top at
                    // textY.
                    graphics.drawString("Chạm vào màn hình để bắt đầu trò chơi", this.textX, this.textY, 17);
                }

                // Toggles once more than 500 ms have passed, so the text shows for about half a
                // second and hides for about half a second; the return only ends the method early,
                // since nothing else follows in this branch.
                if (System.currentTimeMillis() - this.blinkTime > 500L) {
                    this.blinkOn = !this.blinkOn;
                    this.blinkTime = System.currentTimeMillis();
                    return;
                }
            } else if (this.state == 2) {
                this.menuBar.render(graphics);
                if (AppState.instance.frameCount % 3 == 0) {
                    this.menuBar.nextFrame(false);
                }

                // If the bar has 12 frames, this fires once getFrame returns 11; until then the
                // button manager is empty, because the tap that led here used mode 4.
                if (this.pendingStart && this.menuBar.getFrame() >= this.menuBar.getFrameCount() - 1) {
                    this.showMenuGroup((byte)0);
                    this.pendingStart = false;
                }

                // The popup is drawn after the buttons so its panel covers them.
                this.menuGroup.paint(graphics);
                if (this.popup != null) {
                    AssetLoader.drawPanel(graphics, 2, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
                    this.popup.draw(graphics);
                    return;
                }
            } else if (this.state == 3) {
                this.currentScene.render(graphics);
            }

        }
    }

    /**
     * Keys go only to an open sub screen; the loader, prompt, menu and popup take touch alone.
     */
    public final void onKeyPressed(int keyCode) {
        if (this.state == 3) {
            this.currentScene.handleKey(keyCode);
        }

    }

    /**
     * Acts only in state 3, so calling it twice or from the menu leaves the state alone. Back in
     * state 2 the button set that was showing before the sub screen opened is still in menuGroup.
     */
    public final void closeSubScreen() {
        if (this.state == 3) {
            this.currentScene = null;
            BaseScreen.reset();
            this.state = 2;
        }

    }

    public final void onReturn() {
        this.closeSubScreen();
    }

    /**
     * The first tap in state 1 empties the buttons with mode 4 and sets pendingStart, so the main
     * menu appears only once the bar animation ends. In state 2 a press goes to the popup if one
     * is open, otherwise to the buttons; presses while loading are dropped.
     */
    public final void pointerPressed(int x, int y) {
        if (this.state == 0) {
        } else if (this.state == 1) {
            this.showMenuGroup((byte)4);
            this.pendingStart = true;
            this.state = 2;
        } else if (this.state == 2) {
            byte result;
            if (this.popup != null) {
                // Result 2 means an item was chosen and 1 closes the popup; any other result
                // leaves it open.
                if ((result = this.popup.pointerPressed(x, y)) == 2) {
                    short selected = this.popup.getSelectedId();
                    // The list reports the difficulty id, but enemyAvailable is built per row of
                    // the difficulty table, so the id is turned into its row first. For example,
                    // an id of 4 stored in row 3 reads enemyAvailable[3].
                    short index = GameData.indexOfShort(GameData.difficultyIds, selected);
                    if (GameLoop.enemyAvailable[index]) {
                        // The id, not the row index, is stored as the chosen difficulty.
                        GameLoop.selectedDifficulty = (byte)selected;
                        AppState.instance.startGame();
                    } else if (selected == 4 && GameData.editionOk && GameLoop.canStart()) {
                        this.currentScene = new BootState(BootState.MODE_DRIVE);
                        this.currentScene.setOwner(this);
                        this.state = 3;
                    } else {
                        MessageBox.showInfo(GameData.difficultyDesc[index]);
                    }
                } else if (result == 1) {
                    this.popup = null;
                }

            } else {
                this.menuGroup.onPress(x, y);
            }
        } else if (this.state == 3) {
            this.currentScene.pointerPressed(x, y);
        }
    }

    /**
     * In state 2 the release goes to the button manager, which reports the pressed button through
     * onDetach; releases in state 1 are ignored because the tap acts on press.
     */
    public final void pointerReleased(int x, int y) {
        if (this.state == 0) {
        } else if (this.state == 2) {
            this.menuGroup.pointerReleased(x, y);
        } else if (this.state == 3) {
            this.currentScene.pointerReleased(x, y);
        }
    }

    /**
     * A held or moving pointer cancels the menu press, so no onDetach follows for it; a sub screen
     * gets the same event as a drag.
     */
    public final void pointerHeld(int x, int y) {
        if (this.state == 0) {
        } else if (this.state == 2) {
            this.menuGroup.cancelPress();
        } else if (this.state == 3) {
            this.currentScene.pointerDragged(x, y);
        }
    }

    /**
     * Starts a new loader that reports to this screen and returns to state 0; it must run before
     * show, which writes progress through this loader.
     */
    public final void startLoading() {
        this.loader = new LoadingScreen(this, (byte)0);
        this.loader.start();
        this.state = 0;
        // Back from a game the same title loads again: the difficulty popup that started it goes.
        this.popup = null;
    }

    /**
     * The first call fills every data table and runs the other loaders. Every call, the first
     * included, ends the game session, reloads the menu images, rebuilds the buttons and starts
     * the title music. Progress runs from 10 to 100 percent.
     */
    public final void show() {
        if (!dataLoaded) {
            this.loader.setProgress(10, "Tải dữ liệu cảnh...");
            String dataText;
            // gameSet.txt is kept in GameData.rawTeamData, and every setting below reads its key
            // from that same text.
            GameData.storyDefault = Utils.getString(GameData.rawTeamData = BoolParser.loadText("/data/gameSet.txt"), "storyDefault");
            GameData.existDefault = Utils.getString(GameData.rawTeamData, "existDefault");
            GameData.driveDefault = Utils.getString(GameData.rawTeamData, "driveDefault");
            GameData.smsItemShopNum = BoolParser.getInt(GameData.rawTeamData, "smsItemShopNum");
            GameData.existWeaponShopNum = BoolParser.getInt(GameData.rawTeamData, "existWeaponShopNum");
            // These flags are on only when the value is exactly 1.
            GameData.firstBuffer = BoolParser.getInt(GameData.rawTeamData, "firstBuffer") == 1;
            GameLoop.musicOn = BoolParser.getInt(GameData.rawTeamData, "music") == 1;
            GameLoop.soundOn = BoolParser.getInt(GameData.rawTeamData, "sound") == 1;
            GameLoop.maxHp = 100;
            GameLoop.maxMp = 100;
            // editionOk is true for any edition value but this one. It decides the locked button
            // images and whether exist, drive and difficulty id 4 can open their boot screens.
            GameData.editionOk = Utils.getEdition(GameData.rawTeamData, "edition") != 1001001;
            GameData.noAimEnemyNum = Utils.getString(GameData.rawTeamData, "noAimEnemyNum");
            GameData.downloadSceneNum = BoolParser.getInt(GameData.rawTeamData, "downloadSceneNum");
            ConfigLoader.load();
            this.loader.setProgress(40, "Tải dữ liệu công khai...");
            // data.txt is parsed only while the enemy id table is still null, so tables that are
            // already filled get no second copy of every row.
            if (GameData.enemyId == null) {
                // Each section lies between a start marker and an end marker and is split into
                // rows of tab-separated columns. The markers must match data.txt as spelled here,
                // including difficuity.
                String[][] enemyRows = BoolParser.parseSection(dataText = BoolParser.loadText("/data/data.txt"), "enemy:", "enemyEnd", null, "\t");
                String[][] enatkTypeRows = BoolParser.parseSection(dataText, "enatktype:", "enatktypeEnd", null, "\t");
                String[][] weaponRows = BoolParser.parseSection(dataText, "weapon:", "weaponEnd", null, "\t");
                String[][] ammoRows = BoolParser.parseSection(dataText, "ammo:", "ammoEnd", null, "\t");
                String[][] beatkRows = BoolParser.parseSection(dataText, "beatkeffect:", "beatkeffectEnd", null, "\t");
                String[][] itemRows = BoolParser.parseSection(dataText, "item:", "itemEnd", null, "\t");
                String[][] musicRows = BoolParser.parseSection(dataText, "music:", "musicEnd", null, "\t");
                String[][] imgIconRows = BoolParser.parseSection(dataText, "imgicon:", "imgiconEnd", null, "\t");
                String[][] aviconRows = BoolParser.parseSection(dataText, "avicon:", "aviconEnd", null, "\t");
                String[][] changeRows = BoolParser.parseSection(dataText, "change:", "changeEnd", null, "\t");
                String[][] emotionRows = BoolParser.parseSection(dataText, "emotion:", "emotionEnd", null, "\t");
                String[][] enemyAtkRows = BoolParser.parseSection(dataText, "enemyatk:", "enemyatkEnd", null, "\t");
                String[][] challengeRows = BoolParser.parseSection(dataText, "challenge:", "challengeEnd", null, "\t");
                String[][] difficultyRows = BoolParser.parseSection(dataText, "difficuity:", "difficuityEnd", null, "\t");
                String[][] smsRows = BoolParser.parseSection(dataText, "sms:", "smsEnd", null, "\t");
                String[][] bulletRows = BoolParser.parseSection(dataText, "bulletcase:", "bulletcaseEnd", null, "\t");
                // These tables are sized from the row count first and filled by index, while the
                // others grow by one entry per row through Utils.append; either way, row i of the
                // section ends up at index i.
                GameData.enemySprites = new short[enemyRows.length][][];
                GameData.enemyAnims = new short[enemyRows.length][];

                // Enemy rows are read from column 0 to column 21. Column 13 holds sprite data as
                // groups separated by | with comma-separated values.
                for (int i = 0; enemyRows != null && i < enemyRows.length; i++) {
                    GameData.enemyId = Utils.append(GameData.enemyId, BoolParser.parseByte(enemyRows[i][0]));
                    GameData.enemyName = Utils.append(GameData.enemyName, enemyRows[i][1]);
                    GameData.enemyGroup = Utils.append(GameData.enemyGroup, Utils.splitBytes(enemyRows[i][2], ","));
                    GameData.enemyIcon = Utils.append(GameData.enemyIcon, enemyRows[i][3]);
                    GameData.enemyType = Utils.append(GameData.enemyType, BoolParser.parseShort(enemyRows[i][4]));
                    GameData.enemyLevel = Utils.append(GameData.enemyLevel, Utils.parseInt(enemyRows[i][5]));
                    GameData.enemyImage = Utils.append(GameData.enemyImage, BoolParser.parseByte(enemyRows[i][6]));
                    GameData.enemyHp = Utils.append(GameData.enemyHp, BoolParser.parseByte(enemyRows[i][7]));
                    GameData.enemyAtk = Utils.append(GameData.enemyAtk, BoolParser.parseByte(enemyRows[i][8]));
                    GameData.enemyDef = Utils.append(GameData.enemyDef, BoolParser.parseByte(enemyRows[i][9]));
                    GameData.enemySpeed = Utils.append(GameData.enemySpeed, BoolParser.parseByte(enemyRows[i][10]));
                    GameData.enemyHit = Utils.append(GameData.enemyHit, BoolParser.parseByte(enemyRows[i][11]));
                    GameData.enemyDrop = Utils.append(GameData.enemyDrop, Utils.parseInt(enemyRows[i][12]));
                    // A null or "0" in column 13 leaves both the sprite and the animation slot
                    // null for that enemy, and column 14 is not read.
                    if (enemyRows[i][13] != null && !enemyRows[i][13].equals("0")) {
                        GameData.enemySprites[i] = BoolParser.parseShorts(enemyRows[i][13], "|", ",");
                        GameData.enemyAnims[i] = BoolParser.splitShorts(enemyRows[i][14], ",");
                    }

                    GameData.enemyExp = Utils.append(GameData.enemyExp, BoolParser.parseShort(enemyRows[i][15]));
                    GameData.enemyGold = Utils.append(GameData.enemyGold, BoolParser.parseShort(enemyRows[i][16]));
                    GameData.enemyMp = Utils.append(GameData.enemyMp, BoolParser.parseShort(enemyRows[i][17]));
                    GameData.enemyAtkType = Utils.append(GameData.enemyAtkType, BoolParser.parseShort(enemyRows[i][18]));
                    GameData.enemyWeak = Utils.append(GameData.enemyWeak, BoolParser.parseShort(enemyRows[i][19]));
                    GameData.enemyDefBonus = Utils.append(GameData.enemyDefBonus, BoolParser.parseShort(enemyRows[i][20]));
                    GameData.enemyFlags = Utils.append(GameData.enemyFlags, BoolParser.parseShort(enemyRows[i][21]));
                }

                for (int i = 0; enatkTypeRows != null && i < enatkTypeRows.length; i++) {
                    GameData.enatkTypeId = Utils.append(GameData.enatkTypeId, BoolParser.parseShort(enatkTypeRows[i][0]));
                    GameData.enatkPower = Utils.append(GameData.enatkPower, BoolParser.parseShort(enatkTypeRows[i][1]));
                    GameData.enatkRange = Utils.append(GameData.enatkRange, BoolParser.parseShort(enatkTypeRows[i][2]));
                }

                for (int i = 0; weaponRows != null && i < weaponRows.length; i++) {
                    GameData.weaponId = Utils.append(GameData.weaponId, BoolParser.parseByte(weaponRows[i][0]));
                    GameData.weaponName = Utils.append(GameData.weaponName, weaponRows[i][1]);
                    GameData.weaponPower = Utils.append(GameData.weaponPower, Utils.parseInt(weaponRows[i][2]));
                    GameData.weaponIcon = Utils.append(GameData.weaponIcon, BoolParser.parseByte(weaponRows[i][3]));
                    GameData.weaponCost = Utils.append(GameData.weaponCost, Utils.parseInt(weaponRows[i][4]));
                    GameData.weaponAmmo = Utils.append(GameData.weaponAmmo, Utils.splitBytes(weaponRows[i][5], ","));
                    GameData.weaponAnim = Utils.append(GameData.weaponAnim, BoolParser.parseByte(weaponRows[i][6]));
                    GameData.weaponBullets = Utils.append(GameData.weaponBullets, BoolParser.splitShorts(weaponRows[i][7], ","));
                    GameData.weaponRange = Utils.append(GameData.weaponRange, BoolParser.parseShort(weaponRows[i][8]));
                    GameData.weaponSpeed = Utils.append(GameData.weaponSpeed, Utils.parseInt(weaponRows[i][9]));
                    GameData.weaponTarget = Utils.append(GameData.weaponTarget, BoolParser.parseShort(weaponRows[i][10]));
                    GameData.weaponRate = Utils.append(GameData.weaponRate, Utils.parseInt(weaponRows[i][11]));
                    GameData.weaponSoundName = Utils.append(GameData.weaponSoundName, weaponRows[i][12]);
                    GameData.weaponSound = Utils.append(GameData.weaponSound, BoolParser.parseShort(weaponRows[i][13]));
                    GameData.weaponSlot = Utils.append(GameData.weaponSlot, BoolParser.parseShort(weaponRows[i][14]));
                    GameData.weaponIconA = Utils.append(GameData.weaponIconA, weaponRows[i][15]);
                    GameData.weaponIconB = Utils.append(GameData.weaponIconB, weaponRows[i][16]);
                    GameData.weaponScore = Utils.append(GameData.weaponScore, BoolParser.parseShort(weaponRows[i][17]));
                }

                // Ammo image and effect slots are sized up front, so a row with "0" in those
                // columns leaves its slot null and later rows keep their index.
                GameData.ammoBattleImage = new String[ammoRows.length];
                GameData.ammoEffects = new byte[ammoRows.length][];
                GameData.ammoImageA = new String[ammoRows.length];
                GameData.ammoImageB = new String[ammoRows.length];

                // Ammo rows use columns 0 to 12. Columns 5, 8 and 9 name /battle/ animations that
                // load as soon as they are read, and "0" there means none.
                for (int i = 0; ammoRows != null && i < ammoRows.length; i++) {
                    GameData.ammoId = Utils.append(GameData.ammoId, BoolParser.parseByte(ammoRows[i][0]));
                    GameData.ammoHitPower = Utils.append(GameData.ammoHitPower, BoolParser.parseByte(ammoRows[i][1]));
                    GameData.ammoHitEffect = Utils.append(GameData.ammoHitEffect, Utils.parseInt(ammoRows[i][2]));
                    GameData.ammoType = Utils.append(GameData.ammoType, BoolParser.parseByte(ammoRows[i][3]));
                    GameData.ammoLevel = Utils.append(GameData.ammoLevel, BoolParser.parseByte(ammoRows[i][4]));
                    if (ammoRows[i][5] != null && !ammoRows[i][5].equals("0")) {
                        GameData.ammoBattleImage[i] = ammoRows[i][5];
                        AssetLoader.loadAnimation(null, "/battle/" + GameData.ammoBattleImage[i], 1, true);
                    }

                    if (ammoRows[i][6] != null && !ammoRows[i][6].equals("0")) {
                        GameData.ammoEffects[i] = Utils.splitBytes(ammoRows[i][6], ",");
                    }

                    GameData.ammoPower = Utils.append(GameData.ammoPower, Utils.parseInt(ammoRows[i][7]));
                    if (ammoRows[i][8] != null && !ammoRows[i][8].equals("0")) {
                        GameData.ammoImageA[i] = ammoRows[i][8];
                        AssetLoader.loadAnimation(null, "/battle/" + GameData.ammoImageA[i], 1, false);
                    }

                    if (ammoRows[i][9] != null && !ammoRows[i][9].equals("0")) {
                        GameData.ammoImageB[i] = ammoRows[i][9];
                        AssetLoader.loadAnimation(null, "/battle/" + GameData.ammoImageB[i], 1, false);
                    }

                    GameData.ammoText = Utils.append(GameData.ammoText, ammoRows[i][10]);
                    GameData.ammoSpeed = Utils.append(GameData.ammoSpeed, BoolParser.parseShort(ammoRows[i][11]));
                    GameData.ammoRange = Utils.append(GameData.ammoRange, BoolParser.parseShort(ammoRows[i][12]));
                }

                // Each hit-effect row loads its /battle/ animation as soon as the row's image name
                // is stored.
                for (int i = 0; beatkRows != null && i < beatkRows.length; i++) {
                    GameData.effectIds = Utils.append(GameData.effectIds, BoolParser.parseShort(beatkRows[i][0]));
                    GameData.effectImages = Utils.append(GameData.effectImages, beatkRows[i][1]);
                    AssetLoader.loadAnimation(null, "/battle/" + GameData.effectImages[i], 1, false);
                }

                for (int i = 0; itemRows != null && i < itemRows.length; i++) {
                    GameData.itemIds = Utils.append(GameData.itemIds, BoolParser.parseByte(itemRows[i][0]));
                    GameData.itemNames = Utils.append(GameData.itemNames, itemRows[i][1]);
                    GameData.itemTypes = Utils.append(GameData.itemTypes, BoolParser.parseByte(itemRows[i][2]));
                    GameData.itemPrices = Utils.append(GameData.itemPrices, Utils.parseInt(itemRows[i][3]));
                    GameData.itemCount = Utils.append(GameData.itemCount, Utils.parseInt(itemRows[i][4]));
                    GameData.itemEffects = Utils.append(GameData.itemEffects, BoolParser.splitShorts(itemRows[i][5], ","));
                    GameData.itemIcons = Utils.append(GameData.itemIcons, BoolParser.parseShort(itemRows[i][6]));
                    GameData.itemValue = Utils.append(GameData.itemValue, BoolParser.parseShort(itemRows[i][7]));
                    GameData.itemDescriptions = Utils.append(GameData.itemDescriptions, itemRows[i][8]);
                }

                // Music, image icon and avatar icon rows are plain id and file tables; only the
                // avatar files are loaded now, from /icon/.
                for (int i = 0; musicRows != null && i < musicRows.length; i++) {
                    GameData.musicId = Utils.append(GameData.musicId, BoolParser.parseShort(musicRows[i][0]));
                    GameData.musicFile = Utils.append(GameData.musicFile, musicRows[i][1]);
                    GameData.musicFlag = Utils.append(GameData.musicFlag, Utils.parseInt(musicRows[i][2]));
                }

                for (int i = 0; imgIconRows != null && i < imgIconRows.length; i++) {
                    GameData.iconId = Utils.append(GameData.iconId, Utils.parseInt(imgIconRows[i][0]));
                    GameData.iconFile = Utils.append(GameData.iconFile, imgIconRows[i][1]);
                    GameData.iconName = Utils.append(GameData.iconName, imgIconRows[i][2]);
                    GameData.iconFlag = Utils.append(GameData.iconFlag, Utils.parseInt(imgIconRows[i][3]));
                }

                for (int i = 0; aviconRows != null && i < aviconRows.length; i++) {
                    GameData.aviconId = Utils.append(GameData.aviconId, Utils.parseInt(aviconRows[i][0]));
                    GameData.aviconFile = Utils.append(GameData.aviconFile, aviconRows[i][1]);
                    AssetLoader.loadAnimation(null, "/icon/" + GameData.aviconFile[i], 1, false);
                }

                GameData.changeTargets = new String[changeRows.length][];
                GameData.changeItems = new String[changeRows.length][];

                // Change rows compare columns 1 and 2 with "0" directly, so both must be present
                // in every row; "0" leaves that slot null, otherwise the column is split on
                // commas.
                for (int i = 0; changeRows != null && i < changeRows.length; i++) {
                    GameData.changeId = Utils.append(GameData.changeId, Utils.parseInt(changeRows[i][0]));
                    if (!changeRows[i][1].equals("0")) {
                        GameData.changeTargets[i] = BoolParser.split(changeRows[i][1], ",");
                    }

                    if (!changeRows[i][2].equals("0")) {
                        GameData.changeItems[i] = BoolParser.split(changeRows[i][2], ",");
                    }
                }

                // Emotion animations load from /emotion/ at once, with the same final argument
                // true that the ammo battle images use.
                for (int i = 0; emotionRows != null && i < emotionRows.length; i++) {
                    GameData.emotionId = Utils.append(GameData.emotionId, BoolParser.parseByte(emotionRows[i][0]));
                    GameData.emotionFile = Utils.append(GameData.emotionFile, emotionRows[i][1]);
                    AssetLoader.loadAnimation(null, "/emotion/" + GameData.emotionFile[i], 1, true);
                }

                GameData.enemyAtkBoxes = new short[enemyAtkRows.length][];

                // Attack rows use columns 0 to 8; only the hit-box list in column 3 may be "0" or
                // null, and the other lists are always split on commas.
                for (int i = 0; enemyAtkRows != null && i < enemyAtkRows.length; i++) {
                    GameData.enemyAtkId = Utils.append(GameData.enemyAtkId, BoolParser.parseByte(enemyAtkRows[i][0]));
                    GameData.enemyAtkDamage = Utils.append(GameData.enemyAtkDamage, Utils.parseInt(enemyAtkRows[i][1]));
                    GameData.enemyAtkRange = Utils.append(GameData.enemyAtkRange, Utils.parseInt(enemyAtkRows[i][2]));
                    if (enemyAtkRows[i][3] != null && !enemyAtkRows[i][3].equals("0")) {
                        GameData.enemyAtkBoxes[i] = BoolParser.splitShorts(enemyAtkRows[i][3], ",");
                    }

                    GameData.enemyAtkFrames = Utils.append(GameData.enemyAtkFrames, BoolParser.splitShorts(enemyAtkRows[i][4], ","));
                    GameData.enemyAtkHitFrames = Utils.append(GameData.enemyAtkHitFrames, Utils.splitBytes(enemyAtkRows[i][5], ","));
                    GameData.enemyAtkCooldown = Utils.append(GameData.enemyAtkCooldown, Utils.parseInt(enemyAtkRows[i][6]));
                    GameData.enemyAtkKnockback = Utils.append(GameData.enemyAtkKnockback, BoolParser.splitShorts(enemyAtkRows[i][7], ","));
                    GameData.enemyAtkFlags = Utils.append(GameData.enemyAtkFlags, Utils.splitBytes(enemyAtkRows[i][8], ","));
                }

                GameData.challengeUnlockConditions = new short[challengeRows.length][];

                for (int i = 0; challengeRows != null && i < challengeRows.length; i++) {
                    GameData.challengeIds = Utils.append(GameData.challengeIds, BoolParser.parseShort(challengeRows[i][0]));
                    GameData.challengeNames = Utils.append(GameData.challengeNames, challengeRows[i][1]);
                    if (challengeRows[i][2] != null && !challengeRows[i][2].equals("0")) {
                        GameData.challengeUnlockConditions[i] = BoolParser.splitShorts(challengeRows[i][2], ",");
                    }

                    GameData.challengeItems = Utils.append(GameData.challengeItems, BoolParser.splitShorts(challengeRows[i][3], ","));
                }

                // One star slot per challenge, sized from the challenge table just built.
                GameLoop.challengeStars = new byte[GameData.challengeIds.length];

                // Difficulty rows use columns 0 to 6; column 2 lists the enemies for that
                // difficulty and is split by Utils.splitRow.
                for (int i = 0; difficultyRows != null && i < difficultyRows.length; i++) {
                    GameData.difficultyIds = Utils.append(GameData.difficultyIds, BoolParser.parseShort(difficultyRows[i][0]));
                    GameData.difficultyNames = Utils.append(GameData.difficultyNames, difficultyRows[i][1]);
                    GameData.difficultyEnemies = Utils.append(GameData.difficultyEnemies, Utils.splitRow(difficultyRows[i][2]));
                    GameData.difficultyHpPercent = Utils.append(GameData.difficultyHpPercent, BoolParser.parseShort(difficultyRows[i][3]));
                    GameData.difficultyAtkPercent = Utils.append(GameData.difficultyAtkPercent, BoolParser.parseShort(difficultyRows[i][4]));
                    GameData.difficultyFlag = Utils.append(GameData.difficultyFlag, BoolParser.parseShort(difficultyRows[i][5]));
                    GameData.difficultyDesc = Utils.append(GameData.difficultyDesc, difficultyRows[i][6]);
                }

                // These three per-difficulty arrays follow the row order of difficultyIds, which
                // is why pointerPressed maps an id to its row before reading enemyAvailable.
                GameLoop.stageCleared = new boolean[GameData.difficultyIds.length];
                GameLoop.stageLocked = new boolean[GameData.difficultyIds.length];
                GameLoop.enemyAvailable = AssetLoader.buildMask(GameData.difficultyEnemies);

                // SMS rows keep columns 1, 2, 4 and 5 as text and parse only the id and the amount
                // as numbers.
                for (int i = 0; smsRows != null && i < smsRows.length; i++) {
                    GameData.smsId = Utils.append(GameData.smsId, BoolParser.parseShort(smsRows[i][0]));
                    GameData.smsCode = Utils.append(GameData.smsCode, smsRows[i][1]);
                    GameData.smsName = Utils.append(GameData.smsName, smsRows[i][2]);
                    GameData.smsAmount = Utils.append(GameData.smsAmount, BoolParser.parseShort(smsRows[i][3]));
                    GameData.smsProduct = Utils.append(GameData.smsProduct, smsRows[i][4]);
                    GameData.smsNote = Utils.append(GameData.smsNote, smsRows[i][5]);
                }

                // Bullet case rows are eight numeric columns, stored as parallel short tables.
                for (int i = 0; i < bulletRows.length; i++) {
                    GameData.bulletCaseId = Utils.append(GameData.bulletCaseId, BoolParser.parseShort(bulletRows[i][0]));
                    GameData.bulletCaseImage = Utils.append(GameData.bulletCaseImage, BoolParser.parseShort(bulletRows[i][1]));
                    GameData.bulletCaseX = Utils.append(GameData.bulletCaseX, BoolParser.parseShort(bulletRows[i][2]));
                    GameData.bulletCaseY = Utils.append(GameData.bulletCaseY, BoolParser.parseShort(bulletRows[i][3]));
                    GameData.bulletCaseSpeedX = Utils.append(GameData.bulletCaseSpeedX, BoolParser.parseShort(bulletRows[i][4]));
                    GameData.bulletCaseSpeedY = Utils.append(GameData.bulletCaseSpeedY, BoolParser.parseShort(bulletRows[i][5]));
                    GameData.bulletCaseGravity = Utils.append(GameData.bulletCaseGravity, BoolParser.parseShort(bulletRows[i][6]));
                    GameData.bulletCaseLife = Utils.append(GameData.bulletCaseLife, BoolParser.parseShort(bulletRows[i][7]));
                }

                // Runs once every data.txt table is in place.
                AppState.onDataLoaded();
            }

            // The remaining loaders run in this order; initGame and resetGame come after every
            // table and asset loader, and the account and team data load last.
            this.loader.setProgress(45, "Tải dữ liệu sự kiện...");
            EventLoader.loadAll();
            this.loader.setProgress(50, "Tải dữ liệu mục cảnh...");
            SceneLoader.load();
            ShopMenu.loadShopData();
            TextLoader.load();
            SoundLoader.load();
            ImageLoader.load();
            this.loader.setProgress(70, "Tải tài nguyên công cộng...");
            AssetLoader.preloadAssets();
            this.loader.setProgress(75, "Khởi tạo cài đặt trò chơi...");
            GameLoop.initGame();
            GameLoop.resetGame();
            BootState.init();
            ScoreManager.loadAccount();
            GameData.loadTeamData();
            // Set only after every step above has returned; if one throws, the flag stays false
            // and the next show runs this block again.
            dataLoaded = true;
        }

        // Everything from here on runs on every show, so the menu images and buttons are rebuilt
        // each time the title loads.
        this.loader.setProgress(80, "Kiểm tra dữ liệu trò chơi...");
        GameScene.endSession();
        this.loader.setProgress(95, "Tải tài nguyên menu...");
        // The background path comes from the menu entry of the UI position data, extended by
        // Utils.buildPath.
        this.bgImage = AssetLoader.loadImage(null, Utils.buildPath(GameData.getUiPosition("menu"), "fm"), -1, true);
        this.lockIcon = AssetLoader.loadImage(null, "/sys/lock.png", -1, true);
        this.smsIcon = AssetLoader.loadImage(null, "/sys/sms.png", -1, true);
        this.badgeSmall = AssetLoader.loadImage(null, "/sys/ui_dlbadge_s.png", -1, false);
        this.badgeHover = AssetLoader.loadImage(null, "/sys/ui_dlbadge_h.png", -1, false);
        this.titleBanner = AssetLoader.loadAnimation(null, "/touch/menutitle.av", -1, false);
        // The banner and the menu bar are placed at fixed coordinates that do not depend on the
        // screen size.
        this.titleBanner.setPosition(300, 140);
        this.menuBar = AssetLoader.loadAnimation(null, "/touch/menubgbar.av", -1, false);
        this.menuBar.setPosition(320, 285);
        this.textX = AppState.instance.width / 2;
        // On a 360-pixel-high screen with 16-pixel lines, textY is 360 - 48 = 312.
        this.textY = AppState.instance.height - GraphicsUtil.lineHeight * 3;
        this.panelWidth = 160;
        // Four rows of max(line height, badge height) plus 50 pixels; with 16-pixel lines and a
        // 20-pixel badge this is 50 + (20 << 2) = 130.
        this.panelHeight = 30 + 20 + (Math.max(GraphicsUtil.lineHeight, this.badgeSmall.getHeight()) << 2);
        // Centres the panel; on a 640 by 360 screen it sits at x (640 - 160) / 2 = 240 and y (360
        // - 130) / 2 = 115.
        this.panelX = (AppState.instance.width - this.panelWidth) / 2;
        this.panelY = (AppState.instance.height - this.panelHeight) / 2;
        this.storyA = AssetLoader.loadImage(null, "/touch/story_a.png", -1, false);
        this.storyB = AssetLoader.loadImage(null, "/touch/story_b.png", -1, false);
        this.existA = AssetLoader.loadImage(null, "/touch/exist_a.png", -1, false);
        this.existB = AssetLoader.loadImage(null, "/touch/exist_b.png", -1, false);
        AssetLoader.loadImage(null, "/touch/exist_c.png", -1, false);
        this.existD = AssetLoader.loadImage(null, "/touch/exist_d.png", -1, false);
        this.driveA = AssetLoader.loadImage(null, "/touch/drive_a.png", -1, false);
        this.driveB = AssetLoader.loadImage(null, "/touch/drive_b.png", -1, false);
        AssetLoader.loadImage(null, "/touch/drive_c.png", -1, false);
        this.driveD = AssetLoader.loadImage(null, "/touch/drive_d.png", -1, false);
        this.newA = AssetLoader.loadImage(null, "/touch/new_a.png", -1, false);
        this.newB = AssetLoader.loadImage(null, "/touch/new_b.png", -1, false);
        this.loadA = AssetLoader.loadImage(null, "/touch/load_a.png", -1, false);
        this.loadB = AssetLoader.loadImage(null, "/touch/load_b.png", -1, false);
        this.startA = AssetLoader.loadImage(null, "/touch/start_a.png", -1, false);
        this.startB = AssetLoader.loadImage(null, "/touch/start_b.png", -1, false);
        this.rankingA = AssetLoader.loadImage(null, "/touch/ranking_a.png", -1, false);
        this.rankingB = AssetLoader.loadImage(null, "/touch/ranking_b.png", -1, false);
        this.returnA = AssetLoader.loadImage(null, "/touch/return_a.png", -1, false);
        this.returnB = AssetLoader.loadImage(null, "/touch/return_b.png", -1, false);
        this.setA = AssetLoader.loadImage(null, "/touch/set_a.png", -1, false);
        this.setB = AssetLoader.loadImage(null, "/touch/set_b.png", -1, false);
        this.helpA = AssetLoader.loadImage(null, "/touch/help_a.png", -1, false);
        this.helpB = AssetLoader.loadImage(null, "/touch/help_b.png", -1, false);
        this.aboutA = AssetLoader.loadImage(null, "/touch/about_a.png", -1, false);
        this.aboutB = AssetLoader.loadImage(null, "/touch/about_b.png", -1, false);
        this.moreBanner = AssetLoader.loadAnimation(null, "/touch/more.av", -1, false);
        this.exitA = AssetLoader.loadImage(null, "/touch/exit_a.png", -1, false);
        this.exitB = AssetLoader.loadImage(null, "/touch/exit_b.png", -1, false);
        // This screen listens to its own button manager, so button releases arrive through
        // onDetach.
        this.menuGroup = new ButtonManager();
        this.menuGroup.setListener(this);
        // The story, exist and drive buttons share their slots with new, load, start, ranking and
        // return. Only one set is in the ButtonManager at a time (see showMenuGroup), so the overlap
        // is intended.
        this.storyButton = new ImageHotspot(165, 290, 130, 40, this.storyA, this.storyB);
        this.existButton = new ImageHotspot(320, 290, 130, 40, this.existA, this.existB);
        this.driveButton = new ImageHotspot(475, 290, 130, 40, this.driveA, this.driveB);
        this.newButton = new ImageHotspot(165, 290, 70, this.newA, this.newB);
        this.loadButton = new ImageHotspot(320, 290, 70, this.loadA, this.loadB);
        this.startButton = new ImageHotspot(165, 290, 70, this.startA, this.startB);
        this.rankingButton = new ImageHotspot(320, 290, 70, this.rankingA, this.rankingB);
        this.returnButton = new ImageHotspot(475, 290, 70, this.returnA, this.returnB);
        // Set, help and about stand 45 pixels apart at x 590 and are added in every mode but 4.
        this.setButton = new ImageHotspot(590, 45, 20, this.setA, this.setB);
        this.helpButton = new ImageHotspot(590, 90, 20, this.helpA, this.helpB);
        this.aboutButton = new ImageHotspot(590, 135, 20, this.aboutA, this.aboutB);
        this.moreButton = new BannerButton(0, 0, 200, 110, this.moreBanner);
        this.exitButton = new ImageHotspot(600, 330, 85, 55, this.exitA, this.exitB);
        this.loader.setProgress(100, "tải nhạc...");
        // Music starts only after every menu image has loaded, as the last step of show.
        AppState.playMusic("/music/cover.mid");
    }

    /**
     * Ends loading: the tap prompt comes next, and the loader is dropped, so show must not run
     * again until startLoading has made a new one.
     */
    public final void hide() {
        this.state = 1;
        this.loader = null;
    }

    /**
     * All drawing is done in drawScreen; this Scene hook draws nothing.
     */
    public final void render(Graphics graphics) {
    }

    /**
     * Lets the title banner advance again after a server message cleared paused.
     */
    public final void resume() {
        this.paused = false;
    }

    /**
     * Answers the rank-list request sent by the ranking button. Type 1 with result 0 opens the
     * account screen with the reply text, and any other result of type 1 shows the text.
     */
    public final void onResult(byte type, byte result, String msg) {
        if (type == 1) {
            if (result == 0) {
                this.currentScene = new AccountScreen(LoginInfo.getRankId(), msg);
                this.currentScene.setOwner(this);
                this.state = 3;
            } else {
                MessageBox.showInfo(msg);
            }
        }

        // Every reply's text is logged, whatever its type or result.
        DebugLog.log(msg);
    }

    // mode 0 = main menu, 1 = story, 2 = exist, 3 = drive, 4 = clear only
    private void showMenuGroup(byte mode) {
        // The set is replaced, not extended, so buttons from the previous mode stop taking
        // presses.
        this.menuGroup.clearButtons();
        if (mode == 4) {
        } else {
            this.menuGroup.addButton(this.setButton);
            this.menuGroup.addButton(this.helpButton);
            this.menuGroup.addButton(this.aboutButton);
            if (mode == 0) {
                // The D image with no second image is used only when editionOk is true and the
                // stage is locked; without editionOk the normal images stay even when locked, and
                // onDetach then shows the not-enabled message.
                if (GameData.editionOk && !GameLoop.isStageUnlocked(2)) {
                    this.existButton.setImages(this.existD, null);
                } else {
                    this.existButton.setImages(this.existA, this.existB);
                }

                if (GameData.editionOk && !GameLoop.isStageUnlocked(1)) {
                    this.driveButton.setImages(this.driveD, null);
                } else {
                    this.driveButton.setImages(this.driveA, this.driveB);
                }

                this.menuGroup.addButton(this.storyButton);
                this.menuGroup.addButton(this.existButton);
                this.menuGroup.addButton(this.driveButton);
                this.menuGroup.addButton(this.moreButton);
                this.menuGroup.addButton(this.exitButton);
            } else if (mode == 1) {
                this.menuGroup.addButton(this.newButton);
                this.menuGroup.addButton(this.loadButton);
                this.menuGroup.addButton(this.returnButton);
            } else if (mode == 2 || mode == 3) {
                this.menuGroup.addButton(this.startButton);
                this.menuGroup.addButton(this.rankingButton);
                this.menuGroup.addButton(this.returnButton);
            }

        }
    }

    /**
     * Only onDetach is acted on; the other listener hooks are empty.
     */
    public final void onAttach(GameObject object) {
    }

    /**
     * ButtonManager calls this when a button is released. The selected button decides the action.
     * Story, exist and drive first require DeviceCheck.isOnPhone; all other buttons skip that
     * check.
     */
    public final void onDetach(GameObject object) {
        // Story, exist and drive go to the phone check at the end; every other button is handled
        // in this first branch.
        if (!this.menuGroup.getPressed().equals(this.storyButton) && !this.menuGroup.getPressed().equals(this.existButton) && !this.menuGroup.getPressed().equals(this.driveButton)) {
            if (this.menuGroup.getPressed().equals(this.newButton)) {
                // Rows are as tall as the larger of the small badge and a text line, the same
                // value that sized the panel in show.
                int itemHeight = Math.max(this.badgeSmall.getHeight(), GraphicsUtil.lineHeight);
                // The list sits 5 pixels in from each side and 10 from top and bottom; with the
                // 130-pixel panel it starts at y 125 and is 110 pixels tall.
                this.popup = new ItemList((byte)3, this.panelX + 5, this.panelY + 10, this.panelWidth - 10, this.panelHeight - 20, 10, itemHeight, 3);

                for (int i = 0; i < GameData.difficultyIds.length; i++) {
                    // Each item gets this screen, so it can reach the popup and the icons through
                    // the static getters, along with its row index.
                    this.popup.add(new DifficultyItem(this, GameData.difficultyIds[i], GameData.difficultyNames[i], GameData.difficultyFlag[i], (byte)i));
                }
            } else if (this.menuGroup.getPressed().equals(this.loadButton)) {
                // Opens the save slot panel; setOwner hands it this screen, which it can call back
                // through closeSubScreen.
                this.currentScene = new SaveSlotPanel((byte)1);
                this.currentScene.setOwner(this);
                this.state = 3;
            } else if (this.menuGroup.getPressed().equals(this.startButton)) {
                // Starts at once with the stage that exist or drive picked before opening this
                // submenu.
                AppState.instance.startGame();
            } else if (this.menuGroup.getPressed().equals(this.rankingButton)) {
                // The answer comes back through onResult on this screen.
                ScoreManager.createInstance().requestRankList(LoginInfo.getRankId(), this);
            } else if (this.menuGroup.getPressed().equals(this.returnButton)) {
                // Goes back to the main buttons; the selected stage is left as it was.
                this.showMenuGroup((byte)0);
            } else if (this.menuGroup.getPressed().equals(this.setButton)) {
                this.currentScene = new SettingsMenu();
                this.currentScene.setOwner(this);
                this.state = 3;
            } else if (this.menuGroup.getPressed().equals(this.helpButton)) {
                this.currentScene = new HelpScreen();
                this.currentScene.setOwner(this);
                this.state = 3;
            } else if (this.menuGroup.getPressed().equals(this.aboutButton)) {
                this.currentScene = new AboutScreen();
                this.currentScene.setOwner(this);
                this.state = 3;
            } else if (this.menuGroup.getPressed().equals(this.moreButton)) {
                // Opens the home link through the MIDlet.
                Main.self.openURL(Links.HOME_URL);
            } else if (this.menuGroup.getPressed().equals(this.exitButton)) {
                try {
                    // If destroyApp throws, the exception is only printed and the menu stays up.
                    Main.self.destroyApp(true);
                } catch (MIDletStateChangeException e) {
                    e.printStackTrace();
                }
            }

        } else if (!DeviceCheck.isOnPhone()) {
            // Off a phone, none of the three buttons acts; only a message is shown.
            MessageBox.showInfo("请在手机上运行游戏！");
        } else if (this.menuGroup.getPressed().equals(this.storyButton)) {
            // Story selects stage 0 and swaps in new, load and return.
            GameLoop.selectStage(0);
            this.showMenuGroup((byte)1);
        } else if (this.menuGroup.getPressed().equals(this.existButton)) {
            // An unlocked exist stage opens its submenu. A locked one opens the primary boot
            // screen only when editionOk is true; otherwise only a message is shown.
            if (GameLoop.isStageUnlocked(2)) {
                GameLoop.selectStage(2);
                this.showMenuGroup((byte)2);
            } else if (GameData.editionOk) {
                this.currentScene = new BootState(BootState.MODE_PRIMARY);
                this.currentScene.setOwner(this);
                this.state = 3;
            } else {
                MessageBox.showLoading("không được bật！");
            }

        } else if (this.menuGroup.getPressed().equals(this.driveButton)) {
            // Drive works the same way as exist, using stage 1 and the alternate drive boot mode.
            if (GameLoop.isStageUnlocked(1)) {
                GameLoop.selectStage(1);
                this.showMenuGroup((byte)3);
            } else if (GameData.editionOk) {
                this.currentScene = new BootState(BootState.MODE_DRIVE_ALT);
                this.currentScene.setOwner(this);
                this.state = 3;
            } else {
                MessageBox.showLoading("không được bật！");
            }
        }
    }

    public final void onUpdate(GameObject object) {
    }

    public final void onRemove(GameObject object) {
    }

    /**
     * Package-level access to the popup for code outside this class, such as the DifficultyItem
     * built in onDetach.
     */
    static ItemList getPopup(TitleScreen screen) {
        return screen.popup;
    }

    /**
     * Package-level access to the small badge image, whose height also sets the popup row height.
     */
    static Image getBadgeSmall(TitleScreen screen) {
        return screen.badgeSmall;
    }

    /**
     * Package-level access to the hover badge image loaded in show.
     */
    static Image getBadgeHover(TitleScreen screen) {
        return screen.badgeHover;
    }

    /**
     * Package-level access to the lock icon loaded in show.
     */
    static Image getLockIcon(TitleScreen screen) {
        return screen.lockIcon;
    }

    /**
     * Package-level access to the SMS icon loaded in show.
     */
    static Image getSmsIcon(TitleScreen screen) {
        return screen.smsIcon;
    }
}
