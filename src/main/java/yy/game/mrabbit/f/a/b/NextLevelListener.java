package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class NextLevelListener  implements Callback {
	final RankScreen owner;

	NextLevelListener(RankScreen this$0) {
		super();
		owner = this$0;
	}

	@Override
	public final Object onResult(Object data) {
		owner.nextLevel();
		return null;
	}
}
