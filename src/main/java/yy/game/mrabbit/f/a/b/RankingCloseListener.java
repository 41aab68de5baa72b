/*
 * Closes the ranking screen by recycling and clearing the cached rankingView, so the next
 * openRanking builds a fresh one, then pushes the VillageScreen back.
 */
package yy.game.mrabbit.f.a.b;

import yy.game.view.GameEngine;
import app.ui.widget.base.Callback;

final class RankingCloseListener
	implements Callback
{
	final VillageScreen screen;

	RankingCloseListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		if ( screen.rankingView != null )
		{
			screen.rankingView.recycle2();
			screen.rankingView = null;
		}
		GameEngine.pushScreen(screen, false);
		return null;
	}
}
