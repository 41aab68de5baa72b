// Stand-in for the bridge to the payment app (not the real SDK): every order comes back unpaid.
package yy.pay.crypto;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class AlipayLauncher {

	/** Hands the order over; the reply (what 1) reports it as not paid, with no signed result. */
	public final boolean launch(String orderInfo, Handler handler, Activity activity) {
		Message msg = handler.obtainMessage(1, "resultStatus={4000};memo={not paid};result={}");
		handler.sendMessage(msg);
		return true;
	}
}
