/*
 * Adds only a constructor that passes the layout to AdsMogoConfigServiceSourceFast, so the normal
 * chain's Service stage runs exactly that class's code.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigServiceSourceFast;

/**
 * The Service stage of the normal (non-express) chain; it works as the express one does.
 */
public class AdsMogoConfigServiceSourceNormal extends AdsMogoConfigServiceSourceFast {

	public AdsMogoConfigServiceSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}
}
