/*
 * Keeps count URLs in one list shared by every instance and replays them in order on whatever
 * thread runs this. store can be called from any thread because every access to the list holds its
 * lock.
 */
package com.adsmogo.controller.count;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoNetWorkHelper;

import java.util.ArrayList;

import org.apache.http.HttpStatus;

/**
 * Sends the counts that are waiting (stored while the server could not be reached), oldest
 * first; it stops at the first that fails and keeps it and the rest for the next run.
 */
public class SendOfflineData implements Runnable {
	private static final ArrayList pending = new ArrayList();

	AdsMogoLayout adsMogoLayout;

	public SendOfflineData(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	/** Stores a count URL until it has been sent. */
	public static void store(String countUrl) {
		synchronized (pending) {
			pending.add(countUrl);
		}
	}

	public void run() {
		AdsMogoNetWorkHelper helper = new AdsMogoNetWorkHelper();
		while (true) {
			String url;
			synchronized (pending) {
				if (pending.isEmpty()) {
					return;
				}
				url = (String) pending.get(0);
			}
			// The request runs outside the lock, so store is not held up by the network. Any
			// status other than 200 ends the run and leaves the URL at the head of the list.
			if (helper.getStatusCodeByGetType(url) != HttpStatus.SC_OK) {
				return;
			}
			synchronized (pending) {
				pending.remove(url);
			}
		}
	}
}
