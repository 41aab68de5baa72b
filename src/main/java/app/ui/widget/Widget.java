/*
 * Abstract base holding a children table that may mix Bitmaps and BaseWidgets, with abstract draw,
 * update, touch and key hooks for subclasses.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.Enumeration;
import java.util.Hashtable;

import yy.game.view.CachedResource;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

//common base for widgets
public abstract class Widget extends CachedResource {
    //bitmaps and child widgets
    protected Hashtable children;
	//draw the widget onto the given canvas
	public abstract void draw(Canvas c, Paint p, long t);
    public abstract void update(long t);
	public abstract boolean onTouch(TouchEvent e, long t);
	public abstract boolean onKeyEvent(int eventCode, KeyEvent e);
	//remove all resources
	@Override
	public void recycle2() {
		// Recycles each Bitmap and recurses into each BaseWidget, then drops the table; a second
		// call finds it null and does nothing.
		if (children!=null) {
			Enumeration er = children.elements();
			while (er.hasMoreElements()) {
				Object t = er.nextElement();
				if (t instanceof Bitmap) ((Bitmap)t).recycle();
				else if (t instanceof BaseWidget) ((BaseWidget)t).recycle2();
			}
			children.clear();
			children = null;
		}
	}
}
