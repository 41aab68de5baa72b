/*
 * Source rectangle within the Sprite bitmap selected by sheetIndex.
 */
package app.anim;

public final class Region2 {

	public int sheetIndex;
	public int width;
	public int top;
	public int left;
	public int height;
}
