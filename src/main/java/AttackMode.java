/*
 * Runs a wave-based monster attack on the current map through a single static instance, `current`.
 * `enter` builds it from the `GameData` tables for an id, but only when that id belongs to the
 * loaded map. Each frame, `update` waits out a countdown and then posts the instance to
 * `TaskQueue`; `execute` fills `pendingMonsters`, and `update` later moves them into the scene
 * under `SPAWN_LOCK`. When a wave is cleared a new countdown starts, and when none are left a
 * challenge win is recorded and `exit` runs. In mode 2, a monster reaching `collisionBox` starts a
 * battle, and `drawResult` and `onKey` then run a failure menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AttackMode implements Task {
	private byte mode;
	private short[] monsterIds;
	private byte[] waveCounts;
	private byte totalWaves;
	/**
	 * Index 0 is the first countdown in seconds, and index 1, if present, is used for every
	 * countdown after a wave is cleared.
	 */
	private byte[] waveDelays;
	/**
	 * Holds packed spawn rectangles, four shorts each: x, y, width, height.
	 */
	private short[] spawnRects;
	private short[] collisionBox;
	private long countdownStart;
	private byte countdownSeconds;
	private byte wavesLeft;
	private Vector pendingMonsters;
	private byte resultPhase;
	private PopupMenu resultMenu;
	private boolean running;
	private boolean inCountdown;
	private boolean spawning;

	/**
	 * Guards `pendingMonsters`, which `execute` fills and `update` drains.
	 */
	private static byte[] SPAWN_LOCK = new byte[0];
	/**
	 * Holds the only active attack, and null means no attack is running; `isActive` and all static
	 * methods test it.
	 */
	private static AttackMode current;

	// AttackMode constructor
	private AttackMode(byte id) {
		pendingMonsters = new Vector();
		short index = GameData.indexOfByte(GameData.attackModeIds, id);
		mode = GameData.attackModeTypes[index];
		collisionBox = GameData.attackModeDefenseRects[index];
		monsterIds = GameData.attackModeMonsterIds[index];
		totalWaves = GameData.attackModeWaveCounts[index];
		waveCounts = GameData.attackModeMonsterCounts[index];
		spawnRects = GameData.attackModeSpawnRects[index];
		waveDelays = GameData.attackModeWaveDelays[index];
		// The first countdown starts as soon as the mode is built.
		wavesLeft = totalWaves;
		countdownStart = System.currentTimeMillis();
		countdownSeconds = waveDelays[0];
		inCountdown = true;
		running = true;
	}

	// Task.execute
	public final void execute() {
		System.out.println("进攻模式：等待时间结束，加入怪物到场景！");
		short hpBonus = 0;
		short atkBonus = 0;
		short challengeIndex;
		if (ListPanel.currentChallenge > 0 && (challengeIndex = GameData.indexOfByte(GameData.challengeIds, ListPanel.currentChallenge)) >= 0) {
			// Each challenge star adds 20% HP and 10% attack; for example, 3 stars give `hpBonus`
			// 60 and `atkBonus` 30.
			hpBonus = (short) (GameLoop.challengeStars[challengeIndex] * 20);
			atkBonus = (short) (GameLoop.challengeStars[challengeIndex] * 10);
			System.out.println(new StringBuffer().append("挑战模式中，增加怪物血量：").append(hpBonus).toString());
		}
		// Only complete groups of four are read, so a trailing partial group is ignored. Every
		// rectangle spawns the full set: for example, 2 rectangles with `waveCounts` {3,1} give 8
		// monsters per wave.
		for (int i = 0; spawnRects != null && i < spawnRects.length - 3; i += 4) {
			for (int m = 0; m < monsterIds.length; m++) {
				for (int j = 0; j < waveCounts[m]; j++) {
					int x = AssetLoader.randomInt(spawnRects[i], spawnRects[i] + spawnRects[i + 2]);
					int y = AssetLoader.randomInt(spawnRects[i + 1], spawnRects[i + 1] + spawnRects[i + 3]);
					int dir = AssetLoader.randomInt(0, 3);
					Monster monster = new Monster(monsterIds[m], x, y, dir, 3);
					if (hpBonus > 0) {
						// Integer percent scaling, for example HP 200 with bonus 60 gives 200 +
						// 120 = 320, and `maxHp` is raised to match so the monster starts full.
						monster.hp += monster.hp * hpBonus / 100;
						monster.maxHp = monster.hp;
						monster.attack += monster.attack * atkBonus / 100;
					}
					if (mode == 1) {
						monster.setActivationDelay(2000);
					} else if (mode == 2) {
						monster.setActivationDelay(0);
						monster.setTargetRect(collisionBox);
					}
					synchronized (SPAWN_LOCK) {
						pendingMonsters.addElement(monster);
					}
				}
			}
		}
		// Clearing the flag lets `update` begin the next countdown once no monsters remain.
		spawning = false;
	}

	public static void drawCountdown(Graphics g, int x, int y) {
		if (current != null) {
			AttackMode attackMode = current;
			if (attackMode.inCountdown) {
				// For example, a 90-second countdown with 25,000 ms elapsed leaves 65,000 ms,
				// shown as 1 minute and 5 seconds. Once time runs out or the delay is 0, nothing
				// is drawn.
				long millisRemaining = attackMode.countdownSeconds * 1000 - (System.currentTimeMillis() - attackMode.countdownStart);
				if (attackMode.countdownSeconds > 0 && millisRemaining > 0L) {
					byte minutes = (byte) (millisRemaining / 1000L / 60L);
					byte seconds = (byte) (millisRemaining / 1000L % 60L);

					String minutesText;
					// A value that `digitCount` does not report as two digits gets a leading "0",
					// so 5 shows as "05".
					if (BoolParser.digitCount(minutes) == 2) {
						minutesText = new StringBuffer().append("").append(minutes).toString();
					} else {
						minutesText = new StringBuffer().append("0").append(minutes).toString();
					}
					String secondsText;
					if (BoolParser.digitCount(seconds) == 2) {
						secondsText = new StringBuffer().append("").append(seconds).toString();
					} else {
						secondsText = new StringBuffer().append("0").append(seconds).toString();
					}
					AssetLoader.drawOutlinedString(g, new StringBuffer().append("kẻ thù sắp xuất hiện：").append(minutesText).append(":").append(secondsText).toString(), x, y, 16777215, 12590879, 20);
				}
			}
		}
	}

	public static void update() {
		if (current != null) {
			AttackMode attackMode = current;
			if (attackMode.running) {
				if (attackMode.inCountdown) {
					// The wave is posted once: `spawning` blocks a repost until `execute`
					// finishes, and `inCountdown` is cleared so the next frames drain
					// `pendingMonsters` instead.
					if (System.currentTimeMillis() - attackMode.countdownStart >= attackMode.countdownSeconds * 1000) {
						if (attackMode.wavesLeft > 0) {
							if (!attackMode.spawning) {
								TaskQueue.getInstance().post(attackMode);
								attackMode.spawning = true;
								attackMode.wavesLeft--;
								attackMode.inCountdown = false;
							}
						} else {
							// Every wave is beaten: a challenge played as this mode is won.
							if (ListPanel.currentChallenge > 0) {
								ListPanel.recordWin(ListPanel.currentChallenge);
								GameLoop.saveSettings();
							}
							exit();
						}
					}
				} else {
					synchronized (SPAWN_LOCK) {
						if (attackMode.pendingMonsters.size() > 0) {
							for (int i = 0; i < attackMode.pendingMonsters.size(); i++) {
								Monster.addToScene((Monster) attackMode.pendingMonsters.elementAt(i));
							}
							attackMode.pendingMonsters.removeAllElements();
						}
					}
					// A new countdown starts only after spawning has finished and the scene has no
					// live monsters. If no waves are left, `countdownStart` 0 makes the elapsed
					// time huge, so the next `update` goes straight to the win-and-exit branch.
					if (!attackMode.spawning && !Monster.anyAlive()) {
						if (attackMode.waveDelays.length >= 2) {
							attackMode.countdownSeconds = attackMode.waveDelays[1];
						}
						if (attackMode.wavesLeft > 0) {
							attackMode.countdownStart = System.currentTimeMillis();
						} else {
							attackMode.countdownStart = 0L;
						}
						attackMode.inCountdown = true;
					}
				}
				// Only mode 2 defends a rectangle. Monsters in state 10 are skipped, and the first
				// one inside `collisionBox` stops the mode and starts one battle; clearing
				// `running` keeps later frames from starting another.
				if (attackMode.mode != 1 && attackMode.mode == 2) {
					for (int i = 0; i < Monster.monsters.size(); i++) {
						Monster monster;
						if ((monster = (Monster) Monster.monsters.elementAt(i)).state != 10 && AssetLoader.hitTest(monster.posX, monster.posY, attackMode.collisionBox)) {
							attackMode.running = false;
							AppState.instance.gameScene.state = 7;
							BattleLauncher.startBattle(monster, GameLoop.player, false);
							break;
						}
					}
				}
			}
		}
	}

	public static void drawResult(Graphics graphics) {
		if (current != null) {
			AttackMode attackMode = current;
			if (attackMode.mode == 2) {
				// Phase 0 waits for the map to report it is over, phase 1 shows the failure
				// message once, and phase 2 draws the menu after that message closes.
				if (attackMode.resultPhase == 0) {
					if (AppState.instance.gameScene.map.isOver()) {
						String[] choices = { "mở lưu trữ", "Trang chính" };
						attackMode.resultMenu = new PopupMenu(choices);
						attackMode.resultPhase++;
					}
				} else if (attackMode.resultPhase == 1) {
					MessageBox.showInfo("nhiệm vụ thất bại！");
					attackMode.resultPhase++;
				} else if (attackMode.resultPhase == 2 && !MessageBox.isShowing()) {
					attackMode.resultMenu.draw(graphics);
				}
			}
		}
	}

	// AttackMode onKey
	public static void onKey(int key) {
		if (current != null) {
			AttackMode attackMode = current;
			if (attackMode.resultPhase == 2 && !MessageBox.isShowing()) {
				// Key 51 is accepted as a confirm here in addition to CONFIRM and 8.
				if (key == KeyCodes.CONFIRM || key == 8 || key == 51) {
					if (attackMode.resultMenu.getSelected().equals("mở lưu trữ")) {
						AppState.instance.gameScene.setSubScreen(new SaveSlotPanel((byte) 1));
						return;
					}
					if (attackMode.resultMenu.getSelected().equals("Trang chính")) {
						AppState.instance.exitToMenu();
						return;
					}
				} else if (key == 1 || key == 6) {
					attackMode.resultMenu.handleKey(key, false);
					return;
				}
			}
		}
	}

	/**
	 * Needs `GameData.attackModeSceneIds` for the id to equal the loaded map's id; otherwise it
	 * only logs whether the id was unknown or belongs to another scene, and `current` is left
	 * unchanged.
	 */
	public static void enter(byte id) {
		short index;
		if ((index = GameData.indexOfByte(GameData.attackModeIds, id)) >= 0 && GameData.attackModeSceneIds[index] == AppState.instance.gameScene.map.getId()) {
			current = new AttackMode(id);
		} else if (index < 0) {
			System.out.println(new StringBuffer().append("未找到该编号的进攻模式！ 编号：").append(id).toString());
		} else {
			System.out.println(new StringBuffer().append("此进攻模式不属于此场景！ 编号：").append(id).toString());
		}
	}

	/**
	 * Does nothing when no attack is active, so calling it twice plays the music only once.
	 */
	public static void exit() {
		if (current != null) {
			AssetLoader.playMusic((byte) 3);
			current = null;
		}
	}

	public static boolean isActive() {
		if (current != null) {
			return true;
		}
		return false;
	}
}
