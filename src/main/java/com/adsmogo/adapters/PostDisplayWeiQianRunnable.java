/*
 * Moves from the scheduler thread to the layout's main-thread handler to run
 * DisplayWeiQianRunnable. If the layout has been collected, nothing is shown or reported.
 */
package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;

class PostDisplayWeiQianRunnable implements Runnable {
	final WeiQianAPIAdapter adapter;

	public PostDisplayWeiQianRunnable(WeiQianAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		AdsMogoLayout adMogoLayout = adapter.adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			adMogoLayout.handler.post(adapter.new DisplayWeiQianRunnable(adapter));
		}
	}
}
