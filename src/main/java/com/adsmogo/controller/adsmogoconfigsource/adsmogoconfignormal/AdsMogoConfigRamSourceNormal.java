/*
 * Adds only a constructor that passes the layout to AdsMogoConfigRamSourceFast, so the normal
 * chain's Ram stage runs exactly that class's code.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRamSourceFast;

/**
 * The Ram stage of the normal (non-express) chain; it works as the express one does.
 */
public class AdsMogoConfigRamSourceNormal extends AdsMogoConfigRamSourceFast {

	public AdsMogoConfigRamSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}
}
