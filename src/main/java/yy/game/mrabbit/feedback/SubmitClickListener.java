/*
 * Runs the view's submit when the submit button is clicked.
 */
package yy.game.mrabbit.feedback;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	final SuggestView suggestView;

	SubmitClickListener(SuggestView suggestView) {
		this.suggestView = suggestView;
	}

	@Override
	public final void onClick(View v) {
		// submit checks the text and, if it is not empty, starts the send on a new thread.
		this.suggestView.submit();
	}
}
