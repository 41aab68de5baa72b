package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;

class PostDisplayWeiQianRunnable implements Runnable {
	final WeiQianAPIAdapter adapter;
	private WeiQianAPIAdapter weiQianAPIAdapter;

	public PostDisplayWeiQianRunnable(WeiQianAPIAdapter adapter, WeiQianAPIAdapter weiQianAPIAdapter) {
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
