/*
 * Receives the outcome of ResultPanel's social share. A failure only logs an analytics event,
 * while a finished send grants 50 coins whatever returnStatus holds, shows a hint and closes the
 * panel.
 */
package yy.game.mrabbit.board;

import com.umeng.analytics.MobclickAgent;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService.DataSendCallbackListener;
import com.umeng.api.sns.UMSnsService.RETURN_STATUS;
import com.umeng.api.sns.UMSnsService.SHARE_TO;

import yy.game.view.GameEngine;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.gameplay.GameScene;

final class ShareResultListener implements DataSendCallbackListener {
	final ResultPanel owner;

	ShareResultListener(ResultPanel owner) {
		this.owner = owner;
	}

	// 分享失败
	@Override
	public final void onDataSendFailedWithException(UMSNSException exception, SHARE_TO platform) {
		// Analytics errors are swallowed so a logging failure cannot escape the callback.
		try {
			MobclickAgent.onEvent(GameEngine.context, "ShareWeiBoException");
		} catch (Exception e) {
		}
	}

	// 分享结束
	@Override
	public final void onDataSendFinished(RETURN_STATUS returnStatus,
			SHARE_TO platform) {

		// 分享成功奖励50个金币
		GameDataStore.getInstance().addCoins(50);
		GameScene gameScene = GameScene.getInstance();
		gameScene.showHint("");
		// Analytics failures are caught so the owner.close() below still runs.
		try {
			MobclickAgent.onEvent(GameEngine.context, "");
		} catch (Exception e) {
		}
		owner.close();
	}
}
