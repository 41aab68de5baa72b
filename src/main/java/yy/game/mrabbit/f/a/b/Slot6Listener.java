/*
 * Slot 6 button callback; shows the map info panel for levels entry 5 when that entry exists.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class Slot6Listener
	implements Callback
{
	final VillageScreen screen;

	Slot6Listener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.showMapInfo(6);
		return null;
	}
}
