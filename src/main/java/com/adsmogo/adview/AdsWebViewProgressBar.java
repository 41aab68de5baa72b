/*
 * Draws a horizontal progress bar by taking the left part of a background image loaded from the
 * classpath, sized to the current progress, and rounding its corners. Sizing drives setup:
 * onSizeChanged calls init, which loads the image and stretches it to the view's size. A
 * setProgress call made before init only records the value and shows the view, and init replays
 * it. At 100 or more a message is posted to closeViewHandler, which hides the view and resets the
 * progress if it is still exactly 100 when the message runs.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

public class AdsWebViewProgressBar extends View {
	int width;
	int height;
	boolean isInit = false;
	int currProgress = 0;
	private static final int ROUND_PIXELS = 5;
	Bitmap barBg;
	Bitmap sourBg;
	/**
	 * Re-checks currProgress when the message is handled, so a new load that has already set a
	 * lower progress keeps the bar visible.
	 */
	Handler closeViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (currProgress == 100) {
				setVisibility(View.GONE);
				currProgress = 0;
			}
			super.handleMessage(msg);
		}
	};

	Context context;

	public AdsWebViewProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public AdsWebViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public AdsWebViewProgressBar(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Stretches independently on each axis to exactly width by height, so a 200x10 image in a
	 * 400x6 view is scaled by 2.0 and 0.6.
	 */
	private Bitmap conBitmapSize(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		float scaleW = width * 1.0f / bitmap.getWidth();
		float scaleH = height * 1.0f / bitmap.getHeight();
		matrix.setScale(scaleW, scaleH);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}

	/**
	 * Keeps the left-hand strip from the origin, and width must be positive.
	 */
	private Bitmap cutBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createBitmap(bitmap, 0, 0, width, height);

	}

	/**
	 * Reads the laid-out size, so it must run after layout, which is why onSizeChanged calls it
	 * rather than a constructor.
	 */
	private void init() {
		width = getWidth();
		height = getHeight();
		sourBg = new BitmapDrawable(
				getClass()
						.getResourceAsStream("/com/adsmogo/assets/progressbarbg.png"))
				.getBitmap();
		sourBg = conBitmapSize(sourBg, width, height);
		isInit = true;
		if (currProgress > 0) {
			setProgress(currProgress);
		}
		L.d(AdsMogoUtil.ADMOGO, "WebView ProgressBar init  ok");
	}

	/**
	 * Paints a rounded rectangle as a mask and then draws the bitmap with SRC_IN, so only pixels
	 * inside the rounded shape survive and the corners stay transparent. The mask colour never
	 * shows.
	 */
	private Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (barBg != null && isInit) {
			canvas.drawBitmap(barBg, 0, 0, null);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		init();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setProgress(int pro) {
		currProgress = pro;
		if (!isInit) {
			L.d(AdsMogoUtil.ADMOGO, "Progress not init");
			setVisibility(View.VISIBLE);
			return;
		}
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
		}
		// Maps percent to pixels, for example 45 percent of a 400 pixel view gives a 180 pixel
		// strip.
		int cutWidth = (int) ((float) pro / 100 * width);
		if (sourBg != null) {
			// No bar at a width of zero: a bitmap can't be zero pixels wide.
			barBg = cutWidth > 0 ? toRoundCorner(cutBitmap(sourBg, cutWidth, height), ROUND_PIXELS) : null;
			invalidate();
		} else {
			L.e(AdsMogoUtil.ADMOGO, "barBG is null");
			setVisibility(View.GONE);
		}
		// A zero delay still queues the message, so the hide happens after the current call
		// returns.
		if (pro >= 100) {
			closeViewHandler.sendMessageDelayed(closeViewHandler
					.obtainMessage(1000), 0);
		}
	}

}
