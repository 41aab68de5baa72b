/*
 * Every method is synchronized, so background stages posting and the UI thread reading see fresh
 * and current change together. size is 1 once anything is posted.
 */
package com.adsmogo.controller.adsmogoconfigsource;

/**
 * The configurations the config stages post: the newest posted one ("fresh") and the one the
 * ads are served from ("current"), which is the first posted until the core adopts a fresh one.
 */
public class AdsMogoConfigDataList {
	private AdsMogoConfigData freshConfigData;
	private AdsMogoConfigData curConfigData;

	public synchronized int size() {
		return freshConfigData == null ? 0 : 1;
	}

	public synchronized void postConfigData(AdsMogoConfigData configData) {
		freshConfigData = configData;
		if (curConfigData == null) {
			// Only the first post becomes current: posting A, then B, leaves A current and B
			// fresh.
			curConfigData = configData;
		}
	}

	public synchronized AdsMogoConfigData getFreshConfigData(boolean adopt) {
		if (adopt && freshConfigData != null) {
			// With adopt true, fresh becomes current: after A, B and getFreshConfigData(true), B
			// is current.
			curConfigData = freshConfigData;
		}
		return freshConfigData;
	}

	public synchronized AdsMogoConfigData getCurConfigData() {
		return curConfigData;
	}
}
