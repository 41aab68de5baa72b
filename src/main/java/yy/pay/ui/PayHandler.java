/*
 * Receives the payment client's reply on this handler's thread, closes the progress dialog,
 * verifies the reply with PayResultVerifier, logs an analytics event for each outcome and forwards
 * the outcome to the payer's resultHandler. Only messages with what equal to 1 are processed.
 */
package yy.pay.ui;

import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

import yy.game.view.GameEngine;
import yy.pay.crypto.PayResultVerifier;

final class PayHandler extends Handler {

	final AlipayPayer	payer;

	PayHandler(AlipayPayer payer) {
		super();
		this.payer = payer;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			String strRet = (String) msg.obj;
			switch (msg.what) {
			// Other what values skip this case and reach only the base handler.
			case 1: // 判断返回是否成功
				payer.dismissProgress();

				String ret = null;
				try {
					// 获取服务器反馈信息
					int imemoStart = strRet.indexOf("memo=");
					imemoStart += "memo=".length();
					int imemoEnd = strRet.indexOf(";result=");
					ret = "memo=" + strRet.substring(imemoStart, imemoEnd);

					// 获取交易状态
					PayResultVerifier payResultVerifier = new PayResultVerifier(strRet);
					int retVal = payResultVerifier.verifyResult();
					if (retVal == 1) {
						try {
							MobclickAgent.onEvent(GameEngine.context, "PayNotComplated");
						}
						catch (Exception e1) {
						}
					}
					else if (retVal == 0) {
						try {
							MobclickAgent.onEvent(GameEngine.context, "PayInfoCrack");
						}
						catch (Exception e1) {
						}
					}
					else if (retVal == 2) {
						try {
							MobclickAgent.onEvent(GameEngine.context, "PaySuccess");
						}
						catch (Exception e) {
						}
					}

					// The forwarded message carries the verifier code (2, 1 or 0) in what and the
					// raw reply in obj; handleMessage is called directly, so it runs at once on
					// this thread.
					Message m = new Message();
					m.what = retVal;
					m.obj = strRet;
					payer.resultHandler.handleMessage(m);
				}
				catch (Exception e) {
					e.printStackTrace();
					try {
						MobclickAgent.onEvent(GameEngine.context, "PayException");
					}
					catch (Exception e1) {
					}
				}
				break;
			}

			// Runs for every message, after the case above has been handled.
			super.handleMessage(msg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
