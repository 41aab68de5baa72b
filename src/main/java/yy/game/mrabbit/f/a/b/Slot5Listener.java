/*
 * Map slot 5 callback; its argument is ignored, and showMapInfo(5) reads levels entry 4.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class Slot5Listener
	implements Callback
{
	final VillageScreen screen;

	Slot5Listener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.showMapInfo(5);
		return null;
	}
}
