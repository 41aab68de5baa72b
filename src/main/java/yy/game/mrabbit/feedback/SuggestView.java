package yy.game.mrabbit.feedback;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SuggestView extends LinearLayout  {
	Activity activity = null;
	EditText inputField;
	int screenWidth;
	int screenHeight;
	
	/**
	 * Empty input only shows a toast. Any other text, including whitespace only, is posted on a
	 * new thread so the network call stays off the UI thread.
	 */
	protected final void submit() {
		String string = this.inputField.getText().toString();
		String string3;
		if (string.length() > 0) {
			Thread thread = new Thread(new SuggestTask(this, string));
			thread.setName("send suggest");
			thread.start();
			return;
		}
		string3 = "不能提交空的信息哦！";
		Toaster.showMessage(string3);
	}
	
	public SuggestView(Activity activity, int screenWidth, int screenHeight) {
		super(activity);
		this.activity = activity;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.setLayoutParams(LayoutConstants.fillParams);
		this.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(this.activity);
		float f = 18f;
		textView.setTextSize(f);
		String string2 = "欢迎给我们提意见！";
		textView.setText(string2);
		this.addView(textView);
		EditText editText = new EditText(this.activity);
		this.inputField = editText;
		LinearLayout.LayoutParams layoutParams = LayoutConstants.matchWidthParams;
		this.inputField.setLayoutParams(layoutParams);
		this.inputField.setLines(3);
		// 48 is Gravity.TOP, so the three-line box fills from the top.
		this.inputField.setGravity(48);
		this.addView(this.inputField);
		Button button = new Button(this.activity);
		String string3 = "提交建议";
		button.setText(string3);
		SubmitClickListener submitClickListener = new SubmitClickListener(this);
		button.setOnClickListener(submitClickListener);
		this.addView(button);
		// Focus goes to the input once it has been added to the layout.
		this.inputField.requestFocus();
	}

}
