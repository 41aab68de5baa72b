/*
 * Shop panel close callback; posts MSTATE_1012, which the next VillageScreen.draw applies by
 * recycling and dropping the shop panel.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.MissionState;

final class ShopCloseListener
	implements Callback
{
	final VillageScreen screen;

	ShopCloseListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.postState(MissionState.MSTATE_1012);
		return null;
	}
}
