/*
 * Callback that recycles the owner's ranking view at most once, because it nulls the reference so
 * later calls skip it, then passes the owning MenuScene to GameEngine.pushScreen with false.
 */
package yy.game.mrabbit.menu;

import yy.game.view.GameEngine;
import app.ui.widget.base.Callback;

final class RankingCloseListener implements Callback {
final MenuScene owner;
RankingCloseListener(MenuScene owner) { this.owner = owner; }
@Override
public final Object onResult(Object result) {
	if (owner.rankingView != null) {
		owner.rankingView.recycle2();
		owner.rankingView = null;
	}
	GameEngine.pushScreen(owner, false);
	return null;
    }
}
