/*
 * A button callback that ignores the result it gets, starts the game through MenuScene.startGame
 * and returns null.
 */
package yy.game.mrabbit.menu;

import app.ui.widget.base.Callback;

final class StartListener implements Callback {
final MenuScene owner;
StartListener(MenuScene owner) { this.owner = owner; }
@Override
public final Object onResult(Object result) {
	MenuScene.startGame();
	return null;
    }
}
