/*
 * Sends one background GET to a beacon URL and only logs the status code. A failed request logs -1
 * through AdsMogoNetWorkHelper; nothing is retried or reported to the adapter.
 */
package com.adsmogo.adapters;

import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

class WeiQianCountThread extends Thread {

	String url;

	final WeiQianAPIAdapter adapter;

	public WeiQianCountThread(WeiQianAPIAdapter adapter, String url) {
		super();
		this.adapter = adapter;
		this.url = url;
	}

	public void run() {
		AdsMogoNetWorkHelper helper = new AdsMogoNetWorkHelper();
		int statusCode = helper.getStatusCodeByGetType(url);
		L.d(AdsMogoUtil.ADMOGO, "weiqian sendCount statusCode >" + statusCode);
	}
}
