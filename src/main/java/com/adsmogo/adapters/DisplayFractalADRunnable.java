/*
 * Binds an adapter and an HTML string, so that a later run() hands that same HTML to
 * DisplayFractalAD.
 */
package com.adsmogo.adapters;

/**
 * Shows a Fractal ad page on the UI thread.
 */
class DisplayFractalADRunnable implements Runnable {
	private final FractalAdapter adapter;
	private final String html;

	DisplayFractalADRunnable(FractalAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public void run() {
		adapter.DisplayFractalAD(html);
	}
}
