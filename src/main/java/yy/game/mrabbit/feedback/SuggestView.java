/*
 * A vertical feedback form with a title, a three-line text box and a submit button. Each send runs
 * on its own thread through SuggestTask. SuggestTask reads the screen size, the activity and the
 * input field from this view.
 */
package yy.game.mrabbit.feedback;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SuggestView extends LinearLayout  {
	/**
	 * The activity is used as the context for child views. SuggestTask may finish it.
	 */
	Activity activity = null;
	EditText inputField;
	/**
	 * The screen size is stored only so it can be included in the feedback sent.
	 */
	int screenWidth;
	int screenHeight;
	
	/**
	 * Empty text shows a toast and sends nothing. Each click with text starts a new thread, so
	 * clicking twice sends the same text twice.
	 */
	protected final void submit() {
		String text = this.inputField.getText().toString();
		if (text.length() > 0) {
			Thread thread = new Thread(new SuggestTask(this, text));
			thread.setName("send suggest");
			thread.start();
			return;
		}
		Toaster.showMessage("不能提交空的信息哦！");
	}
	
	public SuggestView(Activity activity, int screenWidth, int screenHeight) {
		super(activity);
		this.activity = activity;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		// Fills its parent through the shared LayoutConstants instance.
		this.setLayoutParams(LayoutConstants.fillParams);
		this.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(this.activity);
		textView.setTextSize(18f);
		textView.setText("欢迎给我们提意见！");
		this.addView(textView);
		this.inputField = new EditText(this.activity);
		this.inputField.setLayoutParams(LayoutConstants.matchWidthParams);
		this.inputField.setLines(3);
		// The three-line box fills from the top.
		this.inputField.setGravity(Gravity.TOP);
		this.addView(this.inputField);
		Button button = new Button(this.activity);
		button.setText("提交建议");
		button.setOnClickListener(new SubmitClickListener(this));
		this.addView(button);
		// Focus starts in the text box so the user can type at once.
		this.inputField.requestFocus();
	}

}
