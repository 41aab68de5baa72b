/*
 * Takes the ranking reply, or null on failure, clears RankScreen's requesting flag, then passes
 * the data to handleResponse.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class ResponseListener  implements Callback {
	final RankScreen owner;

	ResponseListener(RankScreen owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object data) {
		owner.requesting = false;
		owner.handleResponse(data);
		return null;
	}
}
