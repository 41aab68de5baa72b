package yy.game.mrabbit.menu;

import yy.game.view.GameEngine;
import app.ui.widget.base.Callback;

final class BackListener implements Callback {
final MenuScene owner;
BackListener(MenuScene owner) { this.owner = owner; }
@Override
public final Object onResult(Object result) {
	if (owner.menuButton != null) {
		owner.menuButton.recycle();
		owner.menuButton = null;
	}
	GameEngine.pushScreen(owner, false);
	return null;
    }
}
