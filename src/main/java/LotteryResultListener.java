/**
 * Handles server replies for one `SmsPurchaser`, acting only on code 13. On error code 0 it stores
 * the response, resets the result, and reads `lotteryResult` and `lotteryMsg`. On a win it also
 * reads `needBuyAmount` and `handselAmount`, zeroes the bought and received counts, and rebuilds
 * both texts. If the purchaser was in state 3, 4 or 5, it maps the prize type to a result index
 * and moves to state 2. A failed reply in those states moves to state 5 instead.
 */
final class LotteryResultListener extends ServerRequest {
	private SmsPurchaser owner;

	LotteryResultListener(SmsPurchaser purchaser) {
		owner = purchaser;
	}

	// LotteryResultListener onResult
	public final void onResult(int code, int errorCode, String responseData) {
		if (code == 13) {
			if (errorCode == 0) {
				SmsPurchaser.setResponse(owner, responseData);
				SmsPurchaser.resetResult(owner);
				SmsPurchaser.setLotteryResult(owner, BoolParser.getBoolean(SmsPurchaser.getResponse(owner), "lotteryResult"));
				SmsPurchaser.setLotteryMessage(owner, BoolParser.getString(SmsPurchaser.getResponse(owner), "lotteryMsg"));
				if (SmsPurchaser.isLotteryWon(owner)) {
					SmsPurchaser.setNeedBuyAmount(owner, BoolParser.getInt(SmsPurchaser.getResponse(owner), "needBuyAmount"));
					SmsPurchaser.setHandselAmount(owner, BoolParser.getInt(SmsPurchaser.getResponse(owner), "handselAmount"));
					SmsPurchaser.setBoughtCount(owner, 0);
					SmsPurchaser.setReceivedCount(owner, 0);
					SmsPurchaser.updateBuyText(owner);
					SmsPurchaser.updateHandselText(owner);
				}
				if (SmsPurchaser.getState(owner) == 3 || SmsPurchaser.getState(owner) == 4 || SmsPurchaser.getState(owner) == 5) {
					SmsPurchaser.setResultIndex(owner, (byte) SmsPurchaser.toResultIndex(owner, SmsPurchaser.getPrizeType(owner)));
					SmsPurchaser.setState(owner, (byte) 2);
				}
			} else if (SmsPurchaser.getState(owner) == 3 || SmsPurchaser.getState(owner) == 4 || SmsPurchaser.getState(owner) == 5) {
				SmsPurchaser.setState(owner, (byte) 5);
			}
		}
	}
}
