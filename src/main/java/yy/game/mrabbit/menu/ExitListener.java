package yy.game.mrabbit.menu;

import app.ui.widget.base.Callback;

final class ExitListener implements Callback {
final MenuScene owner;
ExitListener(MenuScene owner) { this.owner = owner; }
@Override
public final Object onResult(Object result) {
	MenuScene.exitGame();
	return null;
    }
}
