package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class ResponseListener  implements Callback {
	final RankScreen owner;

	ResponseListener(RankScreen this$0) {
		super();
		owner = this$0;
	}

	@Override
	public final Object onResult(Object data) {
		owner.requesting = false;
		owner.handleResponse(data);
		return null;
	}
}
