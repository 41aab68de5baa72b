package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;

class WeiQianAPIAdapter$FetchWeiQianAPIAdapterRunnable implements Runnable {
	final WeiQianAPIAdapter adapter;
	private WeiQianAPIAdapter weiQianAPIAdapter;

	public WeiQianAPIAdapter$FetchWeiQianAPIAdapterRunnable(WeiQianAPIAdapter adapter, WeiQianAPIAdapter weiQianAPIAdapter) {
		this.adapter = adapter;
		this.weiQianAPIAdapter = weiQianAPIAdapter;
	}

	@Override
	public void run() {
		AdsMogoLayout adMogoLayout = weiQianAPIAdapter.adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			adMogoLayout.handler.post(adapter.new DisplayWeiQianRunnable(weiQianAPIAdapter));
		}
	}
}
