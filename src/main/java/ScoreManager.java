import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the account as static fields shared by all instances, while level, score and code belong
 * to one upload request.
 */
public final class ScoreManager {
	/** connection */
	private Connection connection = new Connection(this);

	/** Challenge level */
	private int level;

	/** Challenge score */
	private int challengeCount;

	/** Challenge validation code */
	private String challengeCode;

	/** Result monitor */
	private DialogCallback listener;

	/** user name */
	private static String username = "";

	/** Password */
	private static String password = "";

	/** nickname */
	private static String nickName = "";

	/** Phone number */
	private static String phoneNumber = "";

	/** Connection progress panel, null when no request is running */
	private static ProgressPanel statusPanel;

	/** Account save Store Name */
	private static String accountStoreName = Constants.storePrefixes[0] + "net";

	/** Download URL cache Store Name */
	private static String downloadStoreName = Constants.storePrefixes[0]
			+ "download";

	private ScoreManager() {
	}

	/** Uploads the challenge score after checking the login and the phone number */
	public final void uploadScore(int level, int challengeCount,
			String challengeCode, DialogCallback l) {
		// The progress panel is created before any check, so even an immediate rejection goes
		// through dispatch, which clears it again.
		showConnecting();
		// The listener must be set before dispatch is reached, since dispatch calls it without a
		// null check.
		this.listener = l;
		if (isLoggedIn()) {
			if (!phoneNumber.equals("")) {
				// Negative and zero scores are rejected with state 3 and no request is sent.
				if (challengeCount < 0) {
					dispatch((byte) 0, (byte) 3,
							"Các điểm thử thách hiện tại không hợp lệ，Không thể tải lên");
				} else if (challengeCount == 0) {
					dispatch((byte) 0, (byte) 3,
							"Các điểm thách thức hiện tại là 0，Không thể tải lên");
				} else {
					// These fields are stored only when a request is sent, so the accessors return
					// values of the last accepted upload.
					this.level = level;
					this.challengeCount = challengeCount;
					this.challengeCode = challengeCode;
					// Only the level goes out in this first request; score and code stay here for
					// the connection to read back through the accessors.
					connection.sendScoreUpLevelReq("070", username,
							password, level);
				}
			} else {
				dispatch((byte) 0, (byte) 2,
						"Số điện thoại trong hồ sơ của bạn chưa được điền，Không thể tải lên điểm");
			}
		} else {
			dispatch((byte) 0, (byte) 1,
					"Bạn phải đăng nhập vào máy chủ trước，mới có thể tải lên điểm số hiện tại");
		}
	}

	/**
	 * Uploads the run LoginInfo records (MessageBox choice 5). data is "level,score"; the code made
	 * from account and data lets the server check that they belong together.
	 */
	public final void submit(String user, String pass, String data, DialogCallback l) {
		int comma = data.indexOf(',');
		uploadScore(Integer.parseInt(data.substring(0, comma)), Integer.parseInt(data.substring(comma + 1)),
				Integer.toHexString((user + pass + data).hashCode()), l);
	}

	/** Requests the ranking list from the server */
	public final void requestRankList(int direction, DialogCallback l) {
		showConnecting();
		this.listener = l;
		// Always asks for ranking from position 1 with 10 entries for the current user name, which
		// may be empty when not logged in.
		connection.sendScoreLookReq("070", direction, username, 1, 10);
	}

	/** Show server message */
	public final void showDialog(String msg, DialogCallback l) {
		showConnecting();
		this.listener = l;
		// Pausing the banner here pairs with the resume in the code-0 branch of the result
		// handler.
		AppState.titleScreen.paused = true;
		Main.disp
				.setCurrent(new MessageScreen(this, msg));
	}

	/** Forwards the result to the listener and clears the progress panel */
	private void dispatch(byte type, byte state, String msg) {
		// statusPanel is cleared after the listener returns, so isConnecting stays true while the
		// listener runs.
		listener.onResult(type, state, msg);
		statusPanel = null;
	}

	/************************ Account saving and user authorization***************************/

	public static ScoreManager createInstance() {
		return new ScoreManager();
	}

	/** Saves the user account to the record store */
	public static void saveAccount(String username, String password,
			String nickName, String phoneNumber) {
		// The static fields are updated before writing, so the in-memory account changes even if
		// serialization then fails.
		ScoreManager.username = username;
		ScoreManager.password = password;
		ScoreManager.nickName = nickName;
		ScoreManager.phoneNumber = phoneNumber;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Field order here must match the read order in loadAccount.
			GameLoop.writeString(dos, ScoreManager.username, "username");
			GameLoop.writeString(dos, ScoreManager.password, "password");
			GameLoop.writeString(dos, ScoreManager.nickName, "nickName");
			GameLoop.writeString(dos, ScoreManager.phoneNumber, "phonenumber");

			System.out.println("------Net 存档-------");
			byte[] data = baos.toByteArray();
			// toByteArray never returns null, so the else branch is not reached.
			if (data != null) {
				GameLoop.saveBytes(accountStoreName, data);
				System.out.println("------存档完成,数据长度 : " + data.length
						+ "------");
			} else {
				System.out.println("Không lấy được dữ liệu đã lưu trữ. dữ liệu trống！");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Obtain user account fields */
	public static String[] getAccountFields() {
		// Order is username, password, nickName, phoneNumber.
		return new String[] { username, password, nickName, phoneNumber };
	}

	/** Determine if the user has been recorded */
	public static boolean isLoggedIn() {
		// Only an empty user name counts as logged out; the password is not checked.
		if (!username.equals("")) {
			return true;
		}
		return false;
	}

	/** Draws the connection progress panel */
	public static void paintStatus(Graphics g) {
		if (statusPanel != null) {
			statusPanel.render(g);
		}
	}

	/** Show connection to server */
	private static void showConnecting() {
		statusPanel = new ProgressPanel("đang kết nối với máy chủ...");
	}
	/** Whether a server request is in progress */
	public static boolean isConnecting() {
		if (statusPanel != null) {
			return true;
		}
		return false;
	}
	/** loading an account file stored locally */
	public static void loadAccount() {
		try {
			System.out.println("------Net 取挡-------");
			// When nothing is stored, the fields keep their current values, empty strings at
			// start.
			byte[] data = GameLoop.loadBytes(accountStoreName);
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				username = GameLoop.readString(dis, "username");
				password = GameLoop.readString(dis, "password");
				nickName = GameLoop.readString(dis, "nickName");
				phoneNumber = GameLoop.readString(dis, "phonenumber");
				System.out.println("------取挡完成,数据长度 : " + data.length
						+ "------");
			} else {
				System.out.println("Không đọc được dữ liệu lưu trữ.  dữ liệu trống！");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/** save download url cache */
	public static void saveCache(String url) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			GameLoop.writeString(dos, url, "");
			byte[] data = baos.toByteArray();
			if (data != null) {
				GameLoop.saveBytes(downloadStoreName, data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * load cached download url (returns null when nothing is stored)
	 */
	public static String loadCache() {
		String url = null;
		try {
			byte[] data = GameLoop.loadBytes(downloadStoreName);
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				url = GameLoop.readString(dis, "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url;
	}

	/***************************** Accessors ************************************************/

	/** Get the challenge score */
	static int getChallengeCount(ScoreManager ln) {
		return ln.challengeCount;
	}

	/** Get user name */
	static String getUsername() {
		return username;
	}

	/** Get your password */
	static String getPassword() {
		return password;
	}

	/** Get the challenge level */
	static int getLevel(ScoreManager ln) {
		return ln.level;
	}

	/** Get the validation code */
	static String getChallengeCode(ScoreManager ln) {
		return ln.challengeCode;
	}

	/** Get connection to communication class */
	static Connection getConnection(ScoreManager ln) {
		return ln.connection;
	}

	/** send notification */
	static void dispatchTo(ScoreManager ln, byte type, byte state, String msg) {
		ln.dispatch(type, state, msg);
	}
}
