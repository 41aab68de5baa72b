/*
 * Callback for the rank toolbar button; it ignores its argument and calls
 * VillageScreen.openRanking.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class RankListener
	implements Callback
{
	final VillageScreen screen;

	RankListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.openRanking();
		return null;
	}
}
