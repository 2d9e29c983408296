/*
 * Shows one modal message box at a time over the game and queues later requests. enqueue either
 * builds the current box or appends the request to parallel static arrays, and dismiss promotes
 * the oldest waiting request once the current box closes. paint is called each frame: it draws the
 * box, and timed notices and loading texts close themselves there once their time has passed. Key
 * and pointer input go through onKeyPressed and onPointerPressed. On a confirmed info or confirm
 * box, handleAction runs the game action chosen by the box's choice code.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageBox {
	/**
	 * 0 info, 1 confirm, 2 timed notice, 3 loading text; selects layout, input handling and
	 * timing.
	 */
	private byte type;
	/**
	 * For confirm boxes, selects what confirm or cancel triggers in handleAction.
	 */
	private byte choice;
	private short left, top, width, height;
	private String title;
	/**
	 * When set, dismiss resets the world script state to 0.
	 */
	private boolean persistent;
	/**
	 * Timer start for types 2 and 3, taken when the box is built; paint closes the box once more
	 * than duration milliseconds have passed.
	 */
	private long startTime;
	private int duration;
	private String[] lines;
	private MessageText body;
	private DialogFrame frame;

	/**
	 * The box on screen, or null for none. The queue arrays are parallel: index i in each holds
	 * one waiting request, oldest first.
	 */
	private static MessageBox current;
	private static byte[] queueTypes;
	private static String[] queueTexts;
	private static byte[] queueChoices;
	private static int[] queueDurations;
	private static boolean[] queueFlags;

	private MessageBox(byte type, String content) {
		this.type = type;

		GameScene.activePopup = null;
		left = 15;
		// A 15-pixel margin on each side: on a 240-pixel-wide screen the box is 210 wide.
		width = (short) (AppState.instance.width - 2 * left);

		if (type == 3) {
			// Loading text is wrapped and centred vertically: 3 lines at lineHeight 16 give a
			// height of 10+48=58.
			lines = TextUtil.wrapText(content, width);
			height = (short) (10 + GraphicsUtil.lineHeight * lines.length);
			top = (short) ((AppState.instance.height - height) / 2);
			startTime = System.currentTimeMillis();
		} else {
			String[] rows;
			// Rows are split on '|'; at most 6 count towards the height, plus one line for the
			// title: 3 rows at lineHeight 16 give 10+48+16=74. The body sits one line below the
			// top, under the title.
			if ((rows = TextUtil.splitText(content, "|", width - 10)) != null) {
				byte paragraphCount = (byte) Math.min(rows.length, 6);
				height = (short) (10 + paragraphCount * GraphicsUtil.lineHeight + GraphicsUtil.lineHeight);
				top = (short) ((AppState.instance.height - height) / 2);
				int bodyHeight = height - GraphicsUtil.lineHeight;
				int bodyY = top + GraphicsUtil.lineHeight;

				if (type == 0) {
					title = "Thông tin";
				} else if (type == 1) {
					title = "Việt Hóa bởi Văn An";

					// Confirm boxes need a line for the soft key labels: it is added to the height
					// when there is room, otherwise taken from the body.
					if (paragraphCount < 6) height += GraphicsUtil.lineHeight;
					else bodyHeight -= GraphicsUtil.lineHeight;
				} else if (type == 2) {
					title = "Thông báo";
					startTime = System.currentTimeMillis();
				}

				body = new MessageText((byte) 1, left, bodyY, width, bodyHeight, 5);
				// Anchor 17 (HCENTER|TOP) centres a single row; 20 (LEFT|TOP) left-aligns several.
				if (rows.length == 1)
					body.setText(content, "|", 17, 16448250, 1251875);
				else
					body.setText(content, "|", 20, 16448250, 1251875);
			}
		}

		frame = new DialogFrame(3, left, top, width, height, 3);
	}

	private void handleAction(int action) {
		// Only info and confirm boxes react to keys, and only while the frame is open.
		if (frame.isOpen() && (type == 0 || type == 1)) {
			boolean confirm = action == KeyCodes.leftSoftKey || action == 8 || action == 51;

			// Cancel works at any time and closes the box; for confirm choices 1 and 6 it first
			// tells the world script.
			if (!confirm && action == KeyCodes.rightSoftKey) {
				if (type == 1) {
					if (choice == 1) {
						AppState.instance.gameScene.world.script.runEvent("询问返回");
						AppState.instance.gameScene.world.script.setState(0);
					} else if (choice == 6) {
						AppState.instance.gameScene.world.script.cancel();
					}
				}

				dismiss();
			} else if (confirm && body.isFinished()) {
				if (type == 0) {
					// A pending revival starts the player effect with 10000 once, then clears the
					// flag.
					if (GameState.justRevived) {
						System.out.println("启动复活无敌时间");
						GameLoop.player.startEffect(10000);
						GameState.justRevived = false;
					}

					dismiss();
				} else if (type == 1) {
					// Choice codes: 1 runs a script event, 2 exits to the menu, 3 pauses and opens
					// LoginScreen, 4 only closes, 5 submits data through ScoreManager, 6 confirms
					// the script action, 7 runs the upgrade.
					if (choice == 1) {
						AppState.instance.gameScene.world.script.runEvent("询问确定");
						AppState.instance.gameScene.world.script.setState(0);
					} else if (choice == 2) {
						AppState.instance.exitToMenu();
					} else if (choice == 3) {
						AppState.instance.paused = true;
						LoginScreen loginScreen = new LoginScreen(Main.self, AppState.instance.width, AppState.instance.height);
						loginScreen.startThread();
						Main.disp.setCurrent(loginScreen);
					} else if (choice != 4) {
						if (choice == 5) {
							ScoreManager.createInstance().submit(LoginInfo.getUserName(), LoginInfo.getPassword(), LoginInfo.getData(), new ResultDispatcher());
						} else if (choice == 6) {
							AppState.instance.gameScene.world.script.confirm();
						} else if (choice == 7) {
							UpgradeScreen.instance.performUpgrade();
						}
					}

					dismiss();
				}
			}
		}
	}

	private void dismiss() {
		if (persistent) {
			AppState.instance.gameScene.world.script.setState(0);
		}

		frame.close();
		// current is cleared first so that enqueue below shows the oldest waiting request instead
		// of queueing it again; its entry is then removed at index 0 from every array so they stay
		// aligned.
		current = null;

		if (queueTypes != null) {
			enqueue(queueTypes[0], queueTexts[0], queueChoices[0], queueDurations[0], queueFlags[0]);
			queueTypes = Utils.removeAt(queueTypes, 0);
			queueTexts = Utils.removeAt(queueTexts, 0);
			queueChoices = Utils.removeAt(queueChoices, 0);
			queueDurations = Utils.removeAt(queueDurations, 0);
			queueFlags = Utils.removeAt(queueFlags, 0);
		}
	}

	public static void showInfo(String text) {
		if (text != null) {
			enqueue((byte) 0, text, 0, 0, false);
		}
	}

	public static void showConfirm(String text, byte choice) {
		if (text != null) {
			enqueue((byte) 1, text, choice, 0, false);
		}
	}

	public static void showNotice(String text, int duration) {
		if (text != null) {
			// The notice closes itself 500 ms after it is built.
			enqueue((byte) 2, text, 0, 500, false);
		}
	}

	public static void showLoading(String text) {
		if (text != null) {
			enqueue((byte) 3, text, 0, 0, false);
		}
	}

	public static void showPersistentInfo(String text) {
		if (text != null) {
			enqueue((byte) 0, text, 0, 0, true);
		}
	}

	public static void showPersistentLoading(String text) {
		if (text != null) {
			enqueue((byte) 3, text, 0, 0, true);
		}
	}

	// Only one box is shown at a time; later requests wait in the queue arrays.
	private static void enqueue(byte type, String text, int choice, int duration, boolean persistent) {
		if (current == null) {
			if (type == 0) {
				current = new MessageBox((byte) 0, text);
			} else if (type == 1) {
				current = new MessageBox((byte) 1, text);
				current.choice = (byte) choice;
			} else if (type == 2) {
				current = new MessageBox((byte) 2, text);
				// Notices keep the duration passed in; loading boxes below always get 1000 ms.
				current.duration = duration;
			} else if (type == 3) {
				current = new MessageBox(type, text);
				current.duration = 1000;
			}

			current.persistent = persistent;
		} else {
			queueTypes = Utils.append(queueTypes, type);
			queueTexts = Utils.append(queueTexts, text);
			queueChoices = Utils.append(queueChoices, choice);
			queueDurations = Utils.append(queueDurations, duration);
			queueFlags = Utils.append(queueFlags, persistent);
		}
	}

	public static void paint(Graphics g) {
		if (MessageBox.current != null) {
			MessageBox current = MessageBox.current;

			// The frame is rendered every call; content is drawn only while it reports open.
			current.frame.render(g);

			if (current.frame.isOpen()) {
				int line;
				if (current.type == 3) {
					line = 0;

					while (line < current.lines.length) {
						AssetLoader.drawOutlinedString(g, current.lines[line], AppState.instance.width / 2, current.top + 5 + GraphicsUtil.lineHeight * line, 16777215, 1251875, 17);
						line += 1;
					}

					if (System.currentTimeMillis() - current.startTime > current.duration) {
						current.dismiss();
					}
				} else {
					g.setColor(16777215);
					g.drawString(current.title, current.left + current.width / 2, current.top, 17);
					// Separator one lineHeight below the top, under the title.
					g.drawLine(current.left + 5, current.top + GraphicsUtil.lineHeight, current.left + current.width - 5, current.top + GraphicsUtil.lineHeight);
					current.body.render(g);
					// The body advances after each render; handleAction waits for body.isFinished
					// before a confirm takes effect.
					current.body.update();
					if (current.type == 2) {
						if (System.currentTimeMillis() - current.startTime > current.duration) {
							current.dismiss();
						}
					} else if (current.type == 1) {
						AssetLoader.drawSoftKeys(g, "X\u00e1c nh\u1eadn", "Huy b\u1ecf", current.left + 3, current.top + current.height - 3, current.left + current.width - 3, current.top + current.height - 3);
					}
				}
			}
		}
	}

	/**
	 * Any showing box consumes every key, including types 2 and 3 that ignore keys, so input never
	 * reaches the game underneath.
	 */
	public static boolean onKeyPressed(int action) {
		boolean consumed = false;

		if (current != null) {
			current.handleAction(action);
			consumed = true;
		}

		return consumed;
	}

	public static boolean onPointerPressed(int x, int y) {
		boolean consumed = false;

		if (current != null) {
			if (current.type == 0) {
				// On an info box any tap acts as confirm action 8.
				current.handleAction(8);
			} else if (current.type == 1) {
				// Confirm boxes react only to 40x40 squares at the bottom-left (confirm) and
				// bottom-right (cancel) corners; other taps are consumed and do nothing.
				if (AssetLoader.hitTest(x, y, new short[]{(short) (current.left + 3), (short) (current.top + current.height - 3 - 40), 40, 40})) {
					current.handleAction(KeyCodes.leftSoftKey);
				} else if (AssetLoader.hitTest(x, y, new short[]{(short) (current.left + current.width - 3 - 40), (short) (current.top + current.height - 3 - 40), 40, 40})) {
					current.handleAction(KeyCodes.rightSoftKey);
				}
			}

			consumed = true;
		}

		return consumed;
	}

	public static boolean isShowing() {
		return current != null;
	}
}
