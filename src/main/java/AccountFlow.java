/*
 * Runs an in-app purchase as a small page-state machine. `open` loads saved credentials from a
 * record store, shows the welcome page and logs in automatically when both account and password
 * are known. `onCommand` routes each UI event, by the current state, to page changes, field
 * editors, input checks or network requests made through `sendRequest`. `onReply` takes server
 * answers and moves the flow on: a login saves the record, a registration chains into a login, and
 * a buy reaches the result page. Leaving the welcome or result page with the back command logs out
 * and reports 1 or 0 to the callback.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Acts as the command listener for the host's components. `showPage` recreates the widget fields
 * on every call, so in `onCommand` only the widgets of the page now shown can match.
 */
public final class AccountFlow implements CommandListener {
    /** 状态:空页面 */
    private final byte STATE_NONE = 0x00;
    /** 状态:欢迎页 */
    private final byte STATE_ROOT = 0x01;
    /** 状态:登录页 */
    private final byte STATE_LOGIN = 0x02;
    /** 状态:注册页 */
    private final byte STATE_REGISTER = 0x03;
    /** 状态:结果页 */
    private final byte STATE_BACK = 0x04;
    /** 网络请求:登录 */
    private static final short COMMAND_LOGIN = 3;
    /** 网络请求:注册 */
    private static final short COMMAND_REGISTER = 4;
    /** 网络请求:购买 */
    private static final short COMMAND_BUY = 5;
    /** 当前页面状态 */
    private byte state;
    /** 回调接口 */
    private PurchaseListener callback;
    /** 宿主 */
    private AppHost host;
    /** 游戏ID */
    private String gameId;
    /** 渠道ID */
    private String channelId;
    /** 平台ID */
    private String platformId;
    /** 原价 */
    private int price;
    /** 道具名 */
    private String itemName;
    /** 描述 */
    private String itemInfo;
    /** 标题 */
    private String itemTitle;

    /**
     * Set true only by a successful login reply and cleared by `logout`. It decides which buttons
     * and account details the welcome page shows and whether the buy button exists.
     */
    private boolean loggedIn;
    /** 账号 */
    private String account;
    /** 密码 */
    private String password;
    /** 是否保存密码 */
    private boolean rememberPassword;
    /** 昵称 */
    private String nickname;
    /** 余额 */
    private int balance;
    /** 折扣 */
    private byte discount;
    /** 交易结果信息 */
    private String message;

    /**
     * The store keeps one record, written by `saveRecord` as a remember flag, then the account,
     * then the password, and read back in `open` in the same order.
     */
    private String recordStoreName = "coin_userinfo_record";

    /**
     * Widgets of the welcome page. Two of these buttons are reused with login and register labels
     * when nobody is logged in.
     */
    private InfoText infoText;
    private Button confirmCommand;
    private Button switchAccountCommand;
    private Button registerCommand;

    /**
     * Login page widgets. The account and password fields are also reused by the register page.
     */
    private InfoText accountLabel;
    private InputField accountField;
    private InfoText passwordLabel;
    private InputField passwordField;
    private CheckBoxItem rememberCheckbox;
    private Button loginCommand;

    private InfoText backText;

    /**
     * Register page widgets. `sendRequest` reads their text directly when it sends a registration.
     */
    private InfoText nickLabel;
    private InputField nickField;
    private InfoText phoneLabel;
    private InputField phoneField;
    private InfoText noteLabel;
    private Button registerButton;
    private InfoText hintLabel;
    private Button websiteCommand;

    /** 构造函数 */
    public AccountFlow(AppHost host) {
        this.host = host;
        // Each id comes from an application property, and a fixed default replaces it when the
        // property is missing or empty.
        this.channelId = host.getMidlet().getAppProperty("cid");
        this.gameId = host.getMidlet().getAppProperty("gid");
        this.platformId = host.getMidlet().getAppProperty("pid");
        if ((this.channelId == null) || (this.channelId.equals(""))) {
            this.channelId = "18";
        }
        if ((this.gameId == null) || (this.gameId.equals(""))) {
            this.gameId = "100";
        }
        if ((this.platformId == null) || (this.platformId.equals(""))) {
            this.platformId = "58";
        }
        // Starting from empty strings keeps the `equals` checks in `open` and `showPage` safe when
        // no saved record exists.
        account = "";
        password = "";
        // `STATE_NONE` clears the host and only sets the soft keys. `onCommand` matches no branch
        // in that state, so every event is ignored.
        showPage(STATE_NONE);
    }

    /** 显示指定UI页面 */
    private void showPage(byte pageType) {
        // The state is set first so that the next `onCommand` is dispatched against the page being
        // built here.
        state = pageType;

        // Old widgets are removed before new ones are created. References from the previous page
        // then no longer match any component the host delivers.
        host.clear();
        StringBuffer tempBuffer = new StringBuffer();
        if (pageType == STATE_ROOT) {
            tempBuffer.append(itemTitle);
            tempBuffer.append("\n ");
            if (loggedIn) {
                // The nickname from the login reply is preferred, and the account is shown when
                // the nickname is empty.
                tempBuffer.append("\nngười sử dụng：" + (nickname.equals("") ? account : nickname));
                tempBuffer.append("\nsố dư tài khoản：" + balance + " Đồng xu hạnh phúc");

                tempBuffer.append("\ngiá mua ban đầu：" + price + " Đồng xu hạnh phúc");
                String discountStr;
                // `discount` is the percent of the price to pay. At 100 the full price applies,
                // and at 0 the item is free.
                if (discount == 100) {
                    discountStr = "không ai（để được giảm giá，Đăng nhập vào trang web chính thức community.example để được tư vấn）";
                } else if (discount == 0) {
                    discountStr = "mua miễn phí";
                } else {
                    // Other percentages are shown in tenths. For example, 85 gives "8" plus ".5" =
                    // "8.5", and 80 gives "8" with no suffix.
                    String prefix = discount / 10 + "";
                    String suffix = discount % 10 > 0 ? "." + discount % 10 : "";
                    discountStr = prefix
                            + suffix
                            + " truy cập（Để được giảm giá nhiều hơn，Đăng nhập vào trang web chính thức community.example để được tư vấn）";
                }
                tempBuffer.append("\nđược giảm giá：" + discountStr);

                // Integer arithmetic truncates the result. For example, price 50 at discount 85
                // gives 4250 / 100 = 42.
                tempBuffer.append("\ngiá chiết khấu：" + (price * discount / 100) + " Đồng xu hạnh phúc");
                tempBuffer.append("\n(1Nhân dân tệ = 10Đồng xu hạnh phúc)");
                tempBuffer.append("\n ");
            }
            infoText = new InfoText(tempBuffer.toString(), "\n");
            host.add(infoText);

            // Only a logged-in user gets the buy button. In both cases the same two button fields
            // lead to the login and register pages.
            if (loggedIn) {
                confirmCommand = new Button("xác nhận mua hàng");
                switchAccountCommand = new Button("chuyển đổi tài khoản");
                registerCommand = new Button("Đăng ký tài khoản mới");

                host.add(confirmCommand);
                host.add(switchAccountCommand);
                host.add(registerCommand);
            } else {
                switchAccountCommand = new Button("đăng nhập tài khoản");
                registerCommand = new Button("đăng ký tài khoản");

                host.add(switchAccountCommand);
                host.add(registerCommand);
            }

            hintLabel = new InfoText("Bạn có thể sử dụng tài khoản Sunrise Community community.example để đăng nhập。", null);
            host.add(hintLabel);

            websiteCommand = new Button("Tham gia cộng đồng Sunrise");
            host.add(websiteCommand);
        } else if (pageType == STATE_LOGIN) {
            accountLabel = new InfoText("tài khoản：", null);
            // The account is prefilled with the current one, and the password with the loaded one,
            // which is empty unless it was remembered.
            accountField = new InputField((byte) 0, account, "tài khoản");
            passwordLabel = new InfoText("mật khẩu mở khóa：", null);
            passwordField = new InputField((byte) 1, password, "mật khẩu mở khóa");
            rememberCheckbox = new CheckBoxItem("nhớ mật khẩu");
            // The checkbox mirrors `rememberPassword`, which `onCommand` toggles.
            rememberCheckbox.setChecked(rememberPassword);
            loginCommand = new Button("Đăng nhập");

            host.add(accountLabel);
            host.add(accountField);
            host.add(passwordLabel);
            host.add(passwordField);
            host.add(rememberCheckbox);
            host.add(loginCommand);
        } else if (pageType == STATE_REGISTER) {
            accountLabel = new InfoText("tài khoản：(Độ dài từ 2 đến 15 chữ số)", null);
            // Registration starts from empty fields rather than the saved account.
            accountField = new InputField((byte) 0, "", "tài khoản");
            passwordLabel = new InfoText("mật khẩu mở khóa：(Độ dài từ 6 đến 15 chữ số)", null);
            passwordField = new InputField((byte) 1, "", "mật khẩu mở khóa");
            nickLabel = new InfoText("tên nick：", null);
            nickField = new InputField((byte) 0, "", "tên nick");
            phoneLabel = new InfoText("số điện thoại：", null);
            phoneField = new InputField((byte) 0, "", "số điện thoại");
            noteLabel = new InfoText("Ghi chú：đừng dậy“khách du lịch”、“người quản lý”、“Người điều hành”Tên người dùng có thể gây nhầm lẫn，Vui lòng điền số điện thoại thực。", null);
            registerButton = new Button("Đăng ký");

            host.add(accountLabel);
            host.add(accountField);
            host.add(passwordLabel);
            host.add(passwordField);
            host.add(nickLabel);
            host.add(nickField);
            host.add(phoneLabel);
            host.add(phoneField);
            host.add(noteLabel);
            host.add(registerButton);
        } else if (pageType == STATE_BACK) {
            // `message` holds the server text from the buy reply.
            tempBuffer.append(message);
            tempBuffer.append("\nNhấn“trở về”để trở lại trò chơi");
            backText = new InfoText(tempBuffer.toString(), "\n");
            host.add(backText);
        }
        // The result page leaves the left soft key blank, so only the back command acts there.
        if (pageType == STATE_BACK) {
            host.setSoftKeyLabels("", "Quay lại");
        } else {
            host.setSoftKeyLabels("xác nhận", "Quay lại");
        }
    }

    /** 处理指令 */
    public final void onCommand(Component component) {
        if (state == STATE_ROOT) {
            // Back on the welcome page logs out, blanks the screen and reports code 1 to the
            // callback, meaning no purchase was made.
            if (component.equals(host.getBackCommand())) {
                logout();
                showPage(STATE_NONE);
                callback.onPurchaseResult(1, "Không mua được");
            }
            // A failure to open the site is only printed, and the page stays as it is.
            if (component.equals(websiteCommand)) {
                try {
                    host.getMidlet().platformRequest("http://community.example");
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (loggedIn) {
                if (component.equals(confirmCommand)) {
                    sendRequest(COMMAND_BUY);
                } else if (component.equals(switchAccountCommand)) {
                    this.showPage(STATE_LOGIN);
                } else if (component.equals(registerCommand)) {
                    this.showPage(STATE_REGISTER);
                }
            } else {
                if (component.equals(switchAccountCommand)) {
                    this.showPage(STATE_LOGIN);
                } else if (component.equals(registerCommand)) {
                    this.showPage(STATE_REGISTER);
                }
            }
        } else if (state == STATE_LOGIN) {
            if (component.equals(accountField)) {
                accountField.openEditor();
            } else if (component.equals(passwordField)) {
                passwordField.openEditor();
            } else if (component.equals(rememberCheckbox)) {
                // The toggle lives only in memory. It reaches the store only when `saveRecord`
                // runs, after a login reply or a logout.
                this.rememberPassword = !this.rememberPassword;
                this.rememberCheckbox.setChecked(this.rememberPassword);
            } else if (component.equals(loginCommand)) {
                // Both fields must be non-empty. Only then are they copied into the fields that
                // the login request sends.
                if ((accountField.getText().equals("")) || (passwordField.getText().equals(""))) {
                    host.showMessage("Vui lòng nhập tài khoản và mật khẩu của bạn");
                } else {
                    // 请求数据
                    account = accountField.getText();
                    password = passwordField.getText();
                    sendRequest(COMMAND_LOGIN);
                }
            } else if (component.equals(host.getBackCommand())) {
                // Back returns to the welcome page without logging out. Text typed but not
                // submitted is dropped.
                this.showPage(STATE_ROOT);
            }
        } else if (state == STATE_REGISTER) {
            if (component.equals(accountField)) {
                accountField.openEditor();
            } else if (component.equals(passwordField)) {
                passwordField.openEditor();
            } else if (component.equals(phoneField)) {
                phoneField.openEditor();
            } else if (component.equals(nickField)) {
                nickField.openEditor();
            } else if (component.equals(registerButton)) {
                // These locals shadow the fields, so the saved account and password stay unchanged
                // until a successful register reply copies them.
                String account = accountField.getText();
                String password = passwordField.getText();
                String phone = phoneField.getText();
                // Checks run in order: empty fields, then account length 2 to 15, then password
                // length 6 to 15, then phone digits. For example, the account "a" stops at the
                // length message. The nickname may be empty.
                if ((account.equals("")) || (password.equals("")) || (phone.equals(""))) {
                    host.showMessage("Vui lòng nhập số tài khoản của bạn、Mật khẩu và số điện thoại di động");
                } else if ((account.length() < 2) || (account.length() > 15)) {
                    host.showMessage("Độ dài tài khoản phải từ 2 đến 15 ký tự");
                } else if ((password.length() < 6) || (password.length() > 15)) {
                    host.showMessage("Độ dài mật khẩu phải từ 6 đến 15 ký tự");
                } else {
                    // 手机号只能包含数字
                    boolean isNumber = true;
                    // Only the characters '0' to '9' pass, so "138-0" fails at the '-'.
                    for (short index = 0; index < phone.length(); index++) {
                        if (phone.charAt(index) < '0' || phone.charAt(index) > '9') {
                            isNumber = false;
                            break;
                        }
                    }
                    if (!isNumber) {
                        host.showMessage("Vui lòng nhập số điện thoại chính xác");
                    } else {
                        // 请求数据
                        sendRequest(COMMAND_REGISTER);
                    }
                }
            } else if (component.equals(host.getBackCommand())) {
                this.showPage(STATE_ROOT);
            }
        } else if (state == STATE_BACK
                && component.equals(host.getBackCommand())) {
            // Back on the result page logs out and reports code 0, meaning the purchase succeeded.
            logout();
            showPage(STATE_NONE);
            callback.onPurchaseResult(0, "mua thành công");
        }
    }

    /**
     * 打开账户流程
     * 
     * @param originPrice
     *            原价
     * @param code
     *            道具代码
     * @param info
     *            道具介绍
     * @param title
     *            标题
     * @param callback
     *            回调接口
     */
    public final void open(int originPrice, String code, String info, String title,
            PurchaseListener callback) {
        // Prices of 100 or more are divided by 10 and smaller ones are multiplied by 10. For
        // example, 200 becomes 20 and 5 becomes 50.
        if (originPrice >= 100) {
            price = originPrice / 10;
        } else {
            price = originPrice * 10;
        }
        // These are kept for the welcome page title and for the later buy request.
        itemName = code;
        itemInfo = info;
        itemTitle = title;
        this.callback = callback;

        // 读取存档
        RecordStore myRecord = null;
        byte[] tempData = null;
        try {
            // Opening with `create` false throws `RecordStoreNotFoundException` when no store
            // exists. That exception is swallowed, leaving `tempData` null.
            myRecord = RecordStore.openRecordStore(recordStoreName, false);
            if (myRecord != null) {
                RecordEnumeration re = myRecord.enumerateRecords(null, null,
                        false);
                // 判断是否有纪录
                if (re.hasNextElement()) {
                    // Only the first enumerated record is read, which matches `saveRecord` keeping
                    // a single record.
                    tempData = myRecord.getRecord(re.nextRecordId());
                }
            }
            if (myRecord != null) {
                // The store is closed before parsing, so a parse error cannot leave it open.
                myRecord.closeRecordStore();
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e2) {
        }

        // 如果有纪录
        try {
            if (tempData != null) {
                ByteArrayInputStream inBytes = new ByteArrayInputStream(
                        tempData);
                DataInputStream in = new DataInputStream(inBytes);
                // `saveRecord` always writes a password string, but it is read only when the flag
                // is set. Otherwise the password stays empty.
                rememberPassword = in.readBoolean();
                account = in.readUTF();
                if (rememberPassword) {
                    password = in.readUTF();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The welcome page is shown before any automatic login, so the user sees it while waiting.
        showPage(STATE_ROOT);

        // An automatic login happens only when the record held a remembered, non-empty password
        // together with the account.
        if ((!account.equals("")) && (!password.equals(""))) {
            // 登录
            sendRequest(COMMAND_LOGIN);
        }
    }

    /** 发送网络请求 */
    private void sendRequest(short requestCommand) {
        // A new sender is built for each request and given this object, which receives the answer
        // through `onReply`.
        RequestSender requestSender = new RequestSender(this);

        if (requestCommand == COMMAND_BUY) {
            // A buy packet is built here from the current account and item fields. Login and
            // register go through the sender's own methods.
            SendBuyRequest(account, password, gameId, channelId, platformId,
                    itemName, itemInfo, price, requestSender);
            host.showWaiting("Thu mua，Vui lòng chờ");
        } else if (requestCommand == COMMAND_LOGIN) {
            requestSender.sendAccount(account, password);
            host.showWaiting("đăng nhập，Vui lòng chờ");
        } else if (requestCommand == COMMAND_REGISTER) {
            // The register page's fields are read directly, so this branch relies on that page
            // still being shown.
            requestSender.sendRegister(accountField.getText(),
                    passwordField.getText(), phoneField.getText(),
                    nickField.getText());
            host.showWaiting("đăng ký，Vui lòng chờ");
        } else {
            // An unknown request type is only logged, and no waiting screen appears.
            System.out.println("Lỗi loại yêu cầu mạng：" + requestCommand);
        }
    }

    /** 发送购买请求 */
    private static void SendBuyRequest(String account, String password, String gameId,
            String channelId, String platformId, String itemName, String itemInfo,
            int price, RequestSender requestSender) {
        // The payload order is a short type, then the account, password, game id and item name as
        // UTF, then the int price, then the channel, platform and item info, each passed through
        // `TextUtil.encode` first.
        Packet request = new Packet(requestSender);
        request.owner = requestSender;
        request.type = COMMAND_BUY;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(outBytes);
        try {
            out.writeShort(request.type);
            out.writeUTF(account);
            out.writeUTF(password);
            out.writeUTF(gameId);
            out.writeUTF(itemName);
            out.writeInt(price);
            out.writeUTF(TextUtil.encode(channelId));
            out.writeUTF(TextUtil.encode(platformId));
            out.writeUTF(TextUtil.encode(itemInfo));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The payload is taken after all writes, so it includes the leading type short as well.
        request.payload = outBytes.toByteArray();
        request.send();
    }

    /**
     * 服务器应答 (RequestSender): a login brings the balance and discount and shows the welcome
     * page; a registration logs the new account in; a buy that went through shows the result page.
     * Any failure shows the server's text and stays on the page.
     */
    final void onReply(int type, int result, String text) {
        // Any non-zero result is a failure, whatever the request type.
        if (result != 0) {
            host.showMessage(text);
        } else if (type == COMMAND_LOGIN) {
            loggedIn = true;
            // Nickname, balance and discount are read from the reply text by key.
            nickname = BoolParser.getString(text, "nickname");
            balance = BoolParser.getInt(text, "balance");
            discount = (byte) BoolParser.getInt(text, "discount");
            // A successful login persists the account, and the password as well, before the
            // welcome page is rebuilt with the new balance.
            saveRecord();
            showPage(STATE_ROOT);
        } else if (type == COMMAND_REGISTER) {
            // After a successful registration, the register page's inputs become the current
            // credentials and a login request follows at once.
            account = accountField.getText();
            password = passwordField.getText();
            sendRequest(COMMAND_LOGIN);
        } else if (type == COMMAND_BUY) {
            message = text;
            showPage(STATE_BACK);
        }
    }

    /** 退出登录,未保存密码时清除存档中的密码 */
    private void logout() {
        // Logout acts only when logged in. Without the remember flag the password is blanked and
        // saved, so the next `open` will not log in automatically. The account is kept.
        if (loggedIn) {
            if (!rememberPassword) {
                password = "";
                saveRecord();
            }
            loggedIn = false;
        }
    }

    /** 保存存档 */
    private void saveRecord() {
        RecordStore myRecord = null;
        try {
            // 删除旧存档后重新创建
            (myRecord = RecordStore.openRecordStore(recordStoreName, true)).closeRecordStore();
            RecordStore.deleteRecordStore(recordStoreName);
            myRecord = RecordStore.openRecordStore(recordStoreName, true);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(outBytes);
            // The password is always written, even when the flag is false; after a logout it is
            // then an empty string.
            out.writeBoolean(rememberPassword);
            out.writeUTF(account);
            out.writeUTF(password);
            byte[] tempData = outBytes.toByteArray();
            // The fresh store receives this as its only record, and it is closed straight after.
            myRecord.addRecord(tempData, 0, tempData.length);
            myRecord.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
