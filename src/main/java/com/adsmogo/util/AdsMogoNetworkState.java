package com.adsmogo.util;

import java.net.InetAddress;
import java.util.concurrent.RejectedExecutionException;

/**
 * Checks on its own thread that the configuration host can be resolved and then reports
 * pingSuccess; when it cannot, nothing is reported (nor when the layout has stopped meanwhile).
 */
public class AdsMogoNetworkState {

	public interface PingStateDelegate {
		void pingSuccess();
	}

	public void startPing(final PingStateDelegate delegate) {
		new Thread(new Runnable() {
			public void run() {
				String host = "cfg." + AdsMogoRequestDomain.getSecondDomain()
						+ AdsMogoRequestDomain.getThirdDomains().get(0);
				try {
					InetAddress.getByName(host);
				} catch (Exception e) {
					L.w(AdsMogoUtil.ADMOGO, "ping failed: " + host);
					return;
				}
				try {
					delegate.pingSuccess();
				} catch (RejectedExecutionException e) {
					L.i(AdsMogoUtil.ADMOGO, "ping answered after the layout stopped");
				}
			}
		}).start();
	}
}
