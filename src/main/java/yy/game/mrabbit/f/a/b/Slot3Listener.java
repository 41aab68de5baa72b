/*
 * Third map slot button callback, set in the VillageScreen constructor; opens the info panel
 * through showMapInfo(3).
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class Slot3Listener
	implements Callback
{
	final VillageScreen screen;

	Slot3Listener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.showMapInfo(3);
		return null;
	}
}
