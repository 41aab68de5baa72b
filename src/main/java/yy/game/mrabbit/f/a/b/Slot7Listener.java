/*
 * Seventh slot button callback; showMapInfo(7) shows nothing when the level list has no entry 6.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class Slot7Listener
	implements Callback
{
	final VillageScreen screen;

	Slot7Listener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.showMapInfo(7);
		return null;
	}
}
