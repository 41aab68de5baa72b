/*
 * Empties the owning view's input field after feedback has been sent.
 */
package yy.game.mrabbit.feedback;

final class ClearInputTask implements Runnable {
	
	final SuggestTask task;

	ClearInputTask(SuggestTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// It touches a view, so it has to run on the main looper. SuggestTask posts it there.
		task.owner.inputField.setText("");
	}
}
