// Stand-in for the share SDK (not the real SDK): builds the text from the data and hands it to the
// listener as sent; the last text sent is kept.
package com.umeng.api.sns;

import android.content.Context;

import java.util.Map;

public class UMSnsService {
	public enum RETURN_STATUS { UPDATED }

	public enum SHARE_TO { DEFAULT }

	public interface DataSendCallbackListener {
		void onDataSendFailedWithException(UMSNSException exception, SHARE_TO platform);

		void onDataSendFinished(RETURN_STATUS returnStatus, SHARE_TO platform);
	}

	public static String lastSent;

	public static void share(Context context, Map<String, String> data, DataSendCallbackListener listener) {
		if (data == null || data.isEmpty()) {
			listener.onDataSendFailedWithException(new UMSNSException("nothing to share"), SHARE_TO.DEFAULT);
			return;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : data.entrySet()) {
			text.append(text.length() == 0 ? "" : " ").append(e.getKey()).append(": ").append(e.getValue());
		}
		lastSent = text.toString();
		listener.onDataSendFinished(RETURN_STATUS.UPDATED, SHARE_TO.DEFAULT);
	}
}
