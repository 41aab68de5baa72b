/*
 * Callback that forwards any result to the owning MenuScene's openRanking and always returns null.
 */
package yy.game.mrabbit.menu;

import app.ui.widget.base.Callback;

final class RankListener implements Callback {
final MenuScene owner;
RankListener(MenuScene owner) { this.owner = owner; }
@Override
public final Object onResult(Object result) {
	owner.openRanking();
	return null;
    }
}
