/*
 * Callback for the second map slot button; showMapInfo(2) fills the info panel from levels entry
 * 1.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class Slot2Listener
	implements Callback
{
	final VillageScreen screen;

	Slot2Listener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.showMapInfo(2);
		return null;
	}
}
