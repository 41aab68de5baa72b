/*
 * Each startPing call starts a new thread that resolves a host built from AdsMogoRequestDomain, so
 * the caller is never blocked by DNS.
 */
package com.adsmogo.util;

import java.net.InetAddress;

/**
 * Checks on its own thread that the configuration host can be resolved and then reports
 * pingSuccess; when it cannot, nothing is reported.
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
					return;
				}
				// pingSuccess runs on the worker thread, not the caller's, so any UI work in it
				// must be posted to the main thread.
				delegate.pingSuccess();
			}
		}).start();
	}
}
