/*
 * Handles a tap on map slot 4 by showing the info panel for levels entry 3.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class Slot4Listener
	implements Callback
{
	final VillageScreen screen;

	Slot4Listener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.showMapInfo(4);
		return null;
	}
}
