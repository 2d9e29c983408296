/**
 * Turns a server result into a dialog. For status 0, codes 1 and 2 ask for confirmation with kind
 * 3, code 0 resumes the title screen and then shows msg, and other codes show msg. For status 2,
 * code 0 caches msg through ScoreManager.saveCache before a success notice, and other codes offer
 * a retry with kind 6. Any other status is only logged.
 */
final class ResultDispatcher implements DialogCallback {

    public final void onResult(byte status, byte code, String msg) {
    	/* 返回信息框 */
        if (status == 0) {
        	if (code == 1) {
                MessageBox.showConfirm(msg+"",
                		(byte)3);
        	} else if (code == 2) {
				MessageBox.showConfirm(msg+"，Bạn có muốn hoàn thành hồ sơ của mình ngay bây giờ không？",
				(byte)3);
			} else if (code == 0) {
				AppState.titleScreen.resume();
				MessageBox.showInfo(msg);
			} else {
				MessageBox.showInfo(msg);
			}

		} else if (status == 2) {
			if (code == 0) {
				ScoreManager.saveCache(msg);
				MessageBox.showPersistentInfo("Chúc mừng bạn đã xác minh thành công！Mời các bạn thưởng thức trò chơi！（Diễn đàn chính thức của Zombie Crisis 2：wap.forum.example）");
			} else if (code == 4) {
				MessageBox.showConfirm(msg+"，có nên thử lại không？",
				(byte)6);
			} else if (code == 5) {
				MessageBox.showConfirm("từ chối kết nối，xác minh không hoàn thành，Xác thực lại nếu không thể kết nối Internet，Để khởi động lại trò chơi, hãy thử xác minh，có nên thử lại không？",
				(byte)6);
			} else {
				MessageBox.showConfirm(msg+"có nên thử lại không？",
				(byte)6);
			}
        }
    	
        DebugLog.log(msg); //保存日志
    }
}
