/*
 * Adds only a constructor that passes the layout to AdsMogoConfigRomSourceFast, so the normal
 * chain's Rom stage runs exactly that class's code.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRomSourceFast;

/**
 * The Rom stage of the normal (non-express) chain; it works as the express one does.
 */
public class AdsMogoConfigRomSourceNormal extends AdsMogoConfigRomSourceFast {

	public AdsMogoConfigRomSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}
}
