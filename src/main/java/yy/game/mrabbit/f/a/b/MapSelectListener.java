/*
 * Passes the Integer result from the map-info panel to VillageScreen.selectMap as the level to
 * load.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class MapSelectListener
	implements Callback
{
	final VillageScreen screen;

	MapSelectListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		int level = ((Integer) obj).intValue();
		screen.selectMap(level);
		return null;
	}
}
