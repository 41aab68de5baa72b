package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.MissionState;

/**
 * Settings panel's finish callback; queues creation of the shop panel.
 */
final class ShopOpenListener
	implements Callback
{
	final VillageScreen screen;

	ShopOpenListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.postState(MissionState.MSTATE_1011);
		return null;
	}
}
