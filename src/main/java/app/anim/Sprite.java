/*
 * Named bitmap from which Region2 rectangles are cut when drawing.
 */
package app.anim;

import android.graphics.Bitmap;

public final class Sprite {

	public Bitmap bitmap;
	public String name;
}
