// Stand-in for the bridge to the payment app (not the real SDK): every order ends unpaid unless a test sets the answer.
package yy.pay.crypto;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.function.Function;

public final class AlipayLauncher {
	/** Only a test sets this: it turns the signed order into the payment app's result string. */
	public static Function<String, String>	answer;
	/** The last order handed over, as the payment app would have received it. */
	public static String					lastOrder;

	// Takes a signed order and answers later through the handler (what = 1), as the payment app does.
	public boolean launch(String orderInfo, Handler handler, Activity activity) {
		lastOrder = orderInfo;
		String result = answer != null ? answer.apply(orderInfo)
				: "resultStatus={4000};memo={order not paid};result={}";
		handler.sendMessage(Message.obtain(handler, 1, result));
		return true;
	}
}
