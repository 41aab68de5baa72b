/*
 * Map slot 1 button callback; calls showMapInfo(1), which reads entry 0 of the level list.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class Slot1Listener
	implements Callback
{
	final VillageScreen screen;

	Slot1Listener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.showMapInfo(1);
		return null;
	}
}
