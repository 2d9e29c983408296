/*
 * Runs a full-screen canvas with four pages for an account: login, registration, profile view and
 * profile edit. All four are built as components on an AppHost. setMode rebuilds the components
 * for one page and records it in state. onCommand branches on state, so each tapped component does
 * what its page requires. sendRequest sends a login, registration or profile change through
 * Request, and the reply comes back to onReply, which stores the account in ScoreManager and shows
 * the profile. A separate thread started by startThread repaints until returnToPrevious restores
 * the earlier display.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class LoginScreen extends Canvas implements CommandListener, Runnable {
	/**
	 * Current page: 0 login, 1 registration, 2 profile view, 3 profile edit; setMode writes it and
	 * onCommand branches on it.
	 */
	private byte state;
	/**
	 * Keeps the repaint loop in run going; startThread sets it and returnToPrevious clears it.
	 */
	private boolean running;
	/**
	 * Credentials of the pending login; onReply type 3 saves these fields rather than the field
	 * text, so they must be set before sendRequest(3).
	 */
	private String username, password;
	private AppHost screen;
	/**
	 * Whatever was on the display when this screen was built; returnToPrevious puts it back.
	 */
	private Displayable previous;

	private Callback listener;
	// Login mode
	private InfoText accountLabel, passwordLabel;
	private InputField accountField, passwordField;
	private Button loginButton, registerButton;

	// Register mode
	private InfoText nickLabel, phoneLabel, noteLabel;
	private InputField nickField, phoneField;
	private Button submitButton;

	// Profile and edit modes
	private Button repairButton, keepButton, transferButton;
	private InfoText wapLabel;
	private Button communityButton;

	public LoginScreen(MIDlet host, int width, int height) {
		setFullScreenMode(true);
		screen = new AppHost(host, width, height);
		screen.setListener(this);

		// Captured before the caller makes this canvas current, so leaving returns to the screen
		// that opened it.
		previous = Display.getDisplay(host).getCurrent();

		// With a stored account the profile page shows at once, and a login with the saved
		// credentials refreshes nickname and phone from the server reply.
		if (ScoreManager.isLoggedIn()) {
			setMode((byte) 2);
			String[] account = ScoreManager.getAccountFields();
			username = account[0];
			password = account[1];
			sendRequest((short) 3);
		} else {
			setMode((byte) 0);
		}
	}

	public final void setMode(byte mode) {
		state = mode;
		// Each call drops the old components and creates new ones for the page, so text typed on
		// an earlier page is not carried over unless it was stored.
		screen.clear();

		if (mode == 0) {
			// Stored account fields are indexed 0 account, 1 password, 2 nickname, 3 phone, the
			// order saveAccount takes them; the login page is prefilled with the first two.
			String[] account = ScoreManager.getAccountFields();

			accountLabel = new InfoText("t\u00e0i kho\u1ea3n\uff1a", null);
			accountField = new InputField((byte) 0, account[0], "t\u00e0i kho\u1ea3n");
			passwordLabel = new InfoText("m\u1eadt kh\u1ea9u m\u1edf kh\u00f3a\uff1a", null);
			passwordField = new InputField((byte) 1, account[1], "m\u1eadt kh\u1ea9u m\u1edf kh\u00f3a");
			loginButton = new Button("\u0110\u0103ng nh\u1eadp");
			registerButton = new Button("\u0110\u0103ng k\u00fd t\u00e0i kho\u1ea3n m\u1edbi");
			screen.add(accountLabel);
			screen.add(accountField);
			screen.add(passwordLabel);
			screen.add(passwordField);
			screen.add(loginButton);
			screen.add(registerButton);
		} else if (mode == 1) {
			// Registration starts with empty fields; the length limits in these labels are the
			// ones onCommand enforces.
			accountLabel = new InfoText("t\u00e0i kho\u1ea3n\uff1a(\u0110\u1ed9 d\u00e0i t\u1eeb 2 \u0111\u1ebfn 15 ch\u1eef s\u1ed1)", null);
			accountField = new InputField((byte) 0, "", "t\u00e0i kho\u1ea3n");
			passwordLabel = new InfoText("m\u1eadt kh\u1ea9u m\u1edf kh\u00f3a\uff1a(\u0111\u1ed9 d\u00e0i t\u1eeb 6 \u0111\u1ebfn 15 ch\u1eef s\u1ed1)", null);
			passwordField = new InputField((byte) 1, "", "m\u1eadt kh\u1ea9u m\u1edf kh\u00f3a");
			nickLabel = new InfoText("t\u00ean nick\uff1a", null);
			nickField = new InputField((byte) 0, "", "t\u00ean nick");
			phoneLabel = new InfoText("s\u1ed1 \u0111i\u1ec7n tho\u1ea1i\uff1a", null);
			phoneField = new InputField((byte) 0, "", "s\u1ed1 \u0111i\u1ec7n tho\u1ea1i");
			noteLabel = new InfoText("Ghi ch\u00fa\uff1a\u0111\u1eebng d\u1eady\u201ckh\u00e1ch du l\u1ecbch\u201d\u3001\u201cng\u01b0\u1eddi qu\u1ea3n l\u00fd\u201d\u3001\u201cNg\u01b0\u1eddi \u0111i\u1ec1u h\u00e0nh\u201dT\u00ean ng\u01b0\u1eddi d\u00f9ng c\u00f3 th\u1ec3 g\u00e2y nh\u1ea7m l\u1eabn\uff0cVui l\u00f2ng \u0111i\u1ec1n s\u1ed1 \u0111i\u1ec7n tho\u1ea1i th\u1ef1c\u3002", null);
			submitButton = new Button("\u0110\u0103ng k\u00fd");
			screen.add(accountLabel);
			screen.add(accountField);
			screen.add(passwordLabel);
			screen.add(passwordField);
			screen.add(nickLabel);
			screen.add(nickField);
			screen.add(phoneLabel);
			screen.add(phoneField);
			screen.add(noteLabel);
			screen.add(submitButton);
		} else if (mode == 2) {
			String[] account = ScoreManager.getAccountFields();

			accountLabel = new InfoText("t\u00e0i kho\u1ea3n\uff1a" + account[0], null);
			nickLabel = new InfoText("t\u00ean nick\uff1a" + account[2], null);
			phoneLabel = new InfoText("s\u1ed1 \u0111i\u1ec7n tho\u1ea1i\uff1a" + account[3], null);
			repairButton = new Button("S\u1eeda \u0111\u1ed5i d\u1eef li\u1ec7u");
			transferButton = new Button("chuy\u1ec3n t\u00e0i kho\u1ea3n");
			wapLabel = new InfoText("Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn th\u0103m wap.gamestudio.example \u0111\u1ec3 trao \u0111\u1ed5i kinh nghi\u1ec7m ch\u01a1i game v\u1edbi nhi\u1ec1u ng\u01b0\u1eddi ch\u01a1i h\u01a1n\u3002", null);
			communityButton = new Button("Tham gia c\u1ed9ng \u0111\u1ed3ng H\u1ea3i \u00c2u");
			screen.add(accountLabel);
			screen.add(nickLabel);
			screen.add(phoneLabel);
			screen.add(repairButton);
			screen.add(transferButton);
			screen.add(wapLabel);
			screen.add(communityButton);
		} else if (mode == 3) {
			// Edit page: the account name is fixed text and only nickname and phone are editable.
			String[] account = ScoreManager.getAccountFields();

			accountLabel = new InfoText("t\u00e0i kho\u1ea3n\uff1a" + account[0], null);
			nickLabel = new InfoText("t\u00ean nick\uff1a", null);
			nickField = new InputField((byte) 0, account[2], "t\u00ean nick");
			phoneLabel = new InfoText("s\u1ed1 \u0111i\u1ec7n tho\u1ea1i\uff1a", null);
			phoneField = new InputField((byte) 0, account[3], "s\u1ed1 \u0111i\u1ec7n tho\u1ea1i");
			keepButton = new Button("gi\u1eef cho");
			screen.add(accountLabel);
			screen.add(nickLabel);
			screen.add(nickField);
			screen.add(phoneLabel);
			screen.add(phoneField);
			screen.add(keepButton);
		}
	}

	public final void onCommand(Component component) {
		if (state == 0) {
			if (component.equals(accountField)) {
				accountField.openEditor();
			} else if (component.equals(passwordField)) {
				passwordField.openEditor();
			} else if (component.equals(loginButton)) {
				// Both fields must be non-empty; they are copied to username and password because
				// onReply reads those fields.
				if (!accountField.getText().equals("") && !passwordField.getText().equals("")) {
					username = accountField.getText();
					password = passwordField.getText();
					sendRequest((short) 3);
				} else {
					screen.showMessage("Vui l\u00f2ng nh\u1eadp t\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u c\u1ee7a b\u1ea1n");
				}
			} else if (component.equals(registerButton)) {
				setMode((byte) 1);
			} else if (component.equals(screen.getBackCommand())) {
				if (ScoreManager.isLoggedIn()) {
					setMode((byte) 2);
				} else {
					returnToPrevious();
				}
			}
		} else if (state == 1) {
			if (component.equals(screen.getBackCommand())) {
				setMode((byte) 0);
			} else if (component.equals(accountField)) {
				accountField.openEditor();
			} else if (component.equals(passwordField)) {
				passwordField.openEditor();
			} else if (component.equals(nickField)) {
				nickField.openEditor();
			} else if (component.equals(phoneField)) {
				phoneField.openEditor();
			} else if (component.equals(submitButton)) {
				// Checks run in order and the first failure's message is shown: all three
				// non-empty, account 2 to 15 characters, password 6 to 15, phone digits only.
				// Account "a" fails before the password is checked; phone "0912a" stops at 'a'.
				// The nickname is not checked.
				String account = accountField.getText();
				String password = passwordField.getText();
				String phone = phoneField.getText();

				if (!account.equals("") && !password.equals("") && !phone.equals("")) {
					if (account.length() >= 2 && account.length() <= 15) {
						if (password.length() >= 6 && password.length() <= 15) {
							boolean valid = true;

							for (short i = 0; i < phone.length(); i = (short) (i + 1)) {
								if (phone.charAt(i) < '0' || phone.charAt(i) > '9') {
									valid = false;
									break;
								}
							}

							if (valid) {
								sendRequest((short) 4);
							} else {
								screen.showMessage("Vui l\u00f2ng nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i ch\u00ednh x\u00e1c");
							}
						} else {
							screen.showMessage("\u0110\u1ed9 d\u00e0i m\u1eadt kh\u1ea9u ph\u1ea3i t\u1eeb 6 \u0111\u1ebfn 15 k\u00fd t\u1ef1");
						}
					} else {
						screen.showMessage("\u0110\u1ed9 d\u00e0i t\u00e0i kho\u1ea3n ph\u1ea3i t\u1eeb 2 \u0111\u1ebfn 15 k\u00fd t\u1ef1");
					}
				} else {
					screen.showMessage("Vui l\u00f2ng nh\u1eadp s\u1ed1 t\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n\u3001M\u1eadt kh\u1ea9u v\u00e0 s\u1ed1 \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng");
				}
			}
		} else if (state == 2) {
			if (component.equals(repairButton)) {
				setMode((byte) 3);
			} else if (component.equals(transferButton)) {
				// Opens the login page prefilled with the stored account so another can be
				// entered; Back there comes back to this profile.
				setMode((byte) 0);
			} else if (component.equals(screen.getBackCommand())) {
				returnToPrevious();
			} else if (component.equals(communityButton)) {
				try {
					// platformRequest hands the address to the device; a
					// ConnectionNotFoundException is only printed and the page stays as it is.
					screen.getMidlet().platformRequest("http://wap.gamestudio.example");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (state == 3) {
			if (component.equals(screen.getBackCommand())) {
				setMode((byte) 2);
			} else if (component.equals(nickField)) {
				nickField.openEditor();
			} else if (component.equals(phoneField)) {
				phoneField.openEditor();
			} else if (component.equals(keepButton)) {
				// Only the phone must be non-empty here; the nickname may be blank.
				if (phoneField.getText().equals("")) {
					screen.showMessage("Xin vui l\u00f2ng \u0111i\u1ec1n s\u1ed1 \u0111i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n");
				} else {
					sendRequest((short) 15);
				}
			}
		}
	}

	/**
	 * Type 3 logs in, 4 registers and 15 sends a profile change; each shows a waiting message, and
	 * the reply reaches onReply with the same type. Any other type is only logged.
	 */
	private void sendRequest(short type) {
		Request request = new Request(this);

		if (type == 3) {
			request.sendAccount(username, password);
			// The waiting text differs for refreshing a stored account and for a first login.
			if (ScoreManager.isLoggedIn()) {
				screen.showWaiting("Nh\u1eadn h\u1ed3 s\u01a1");
			} else {
				screen.showWaiting("\u0111\u0103ng nh\u1eadp\uff0cVui l\u00f2ng ch\u1edd");
			}
		} else if (type == 15) {
			// Account name and password come from storage, not from the fields; these locals
			// shadow the username and password fields.
			String[] account = ScoreManager.getAccountFields();
			String phone = phoneField.getText();
			String nickname = nickField.getText();
			String username = account[0];
			String password = account[1];
			Packet packet = new Packet(request);

			packet.owner = request;
			packet.type = 15;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Payload layout: a short request type, then UTF strings for account, password, phone
			// and nickname, the last two passed through TextUtil.clean. If writing throws, the
			// exception is printed and the bytes written so far are still sent.
			try {
				dos.writeShort(packet.type);
				dos.writeUTF(username);
				dos.writeUTF(password);
				dos.writeUTF(TextUtil.clean(phone));
				dos.writeUTF(TextUtil.clean(nickname));
			} catch (IOException e) {
				e.printStackTrace();
			}

			packet.payload = baos.toByteArray();
			packet.send();
			screen.showWaiting("\u0111i v\u00e0o ho\u1ea1t \u0111\u1ed9ng\uff0cVui l\u00f2ng ch\u1edd");
		} else if (type == 4) {
			request.sendRegister(accountField.getText(), passwordField.getText(), phoneField.getText(), nickField.getText());
			screen.showWaiting("\u0111\u0103ng k\u00fd\uff0cVui l\u00f2ng ch\u1edd");
		} else {
			System.out.println("L\u1ed7i lo\u1ea1i y\u00eau c\u1ea7u m\u1ea1ng\uff1a" + type);
		}
	}

	/**
	 * Replies to Request: a login stores the account with the profile the server keeps, a
	 * registration or profile change stores what was typed; each then shows the profile. Any
	 * failure shows the server's text over the page it came from.
	 */
	final void onReply(int type, int result, String text) {
		// A non-zero result leaves the page and the stored account unchanged.
		if (result != 0) {
			screen.showMessage(text);
		} else if (type == 3) {
			ScoreManager.saveAccount(username, password, BoolParser.getString(text, "nickname"), BoolParser.getString(text, "phone"));
			setMode((byte) 2);
		} else if (type == 4 || type == 15) {
			// Registration stores the typed account and password; a profile change keeps the
			// stored pair and replaces only nickname and phone.
			String[] account = type == 4 ? new String[] { accountField.getText(), passwordField.getText() } : ScoreManager.getAccountFields();
			ScoreManager.saveAccount(account[0], account[1], nickField.getText(), phoneField.getText());
			setMode((byte) 2);
			screen.showMessage(text);
		}
	}

	/**
	 * The listener is told before the display switches; clearing running ends the loop in run
	 * after its current pass.
	 */
	private void returnToPrevious() {
		if (listener != null) {
			listener.onReturn();
		}

		Display.getDisplay(screen.getMidlet()).setCurrent(previous);
		this.running = false;
	}

	public final void setListener(Callback listener) {
		this.listener = listener;
	}

	public final void paint(Graphics graphics) {
		screen.paint(graphics);
	}

	public final void keyPressed(int keyCode) {
		// Raw key codes are mapped through KeyCodes.mapKey before AppHost sees them.
		screen.keyPressed(KeyCodes.mapKey(keyCode));
	}

	public final void pointerPressed(int x, int y) {
		screen.pointerPressed(x, y);
	}

	public final void pointerDragged(int x, int y) {
		screen.pointerDragged(y);
	}

	public final void startThread() {
		// The guard stops a second call from starting a second repaint thread while one is
		// running.
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	public final void run() {
		// Repaints, waits for the paint to finish, then sleeps 30 ms, so at most about 33 frames a
		// second.
		while (running) {
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(30L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
