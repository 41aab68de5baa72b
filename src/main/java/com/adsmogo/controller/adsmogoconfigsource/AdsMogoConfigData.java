/*
 * Holds one configuration's Extra and ration list as whoever builds it sets them. The getters
 * return the same objects, not copies, and both are null until set.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.Extra;

import java.util.ArrayList;

/**
 * One configuration: its extra and its rations, sorted by priority.
 */
public class AdsMogoConfigData {
	private Extra extra;
	private ArrayList rationList;

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	public ArrayList getRationList() {
		return rationList;
	}

	public void setRationList(ArrayList rationList) {
		this.rationList = rationList;
	}

	public void setCountryCode(String countryCode) {
	}
}
