/*
 * Builds two full-screen dialogs in code. The image-ad dialog is shown only once its bitmap has
 * loaded, and only then is the impression counted, on a new thread. The click dialog loads a URL
 * into a WebView, and navigation stays inside it.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsmogo.adapters.FractalAdapter;
import com.adsmogo.util.AsyncImageBitmapLoader;

/**
 * Full-screen dialogs of the Fractal ads: the image ad itself, and the page a click opens.
 */
public class ShowFullDialog {
	private final Activity activity;

	public ShowFullDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the image at imageUrl with the text under it; the impression counts once the image
	 * is shown, a tap on it counts a click and closes the dialog.
	 */
	public void showFullAdDialog(String imageUrl, String text, final FractalAdapter adapter) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		final ImageView image = new ImageView(activity);
		// A height of 0 with weight 1 gives the image all the height the caption leaves.
		content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView caption = new TextView(activity);
		caption.setText(text);
		content.addView(caption);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click is counted before dismissing, and dismissing ends further taps.
				adapter.sendClick();
				dialog.dismiss();
			}
		});
		dialog.setContentView(content);
		// The dialog is shown only in this callback, so an image that never loads shows nothing
		// and counts no impression.
		new AsyncImageBitmapLoader().loadBitmap(imageUrl, new AsyncImageBitmapLoader.ImageBitmapCallback() {
			public void imageBitmapLoaded(Bitmap bitmap) {
				image.setImageBitmap(bitmap);
				dialog.show();
				// sendImp runs on its own thread, away from the thread running the callback.
				new Thread(new Runnable() {
					public void run() {
						adapter.sendImp();
					}
				}).start();
			}
		});
	}

	/** Shows the page at url in a full-screen dialog. */
	public void showClickDialog(String url) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		WebView webView = new WebView(activity);
		// A plain WebViewClient keeps followed links inside the dialog.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		dialog.setContentView(webView);
		dialog.show();
	}
}
