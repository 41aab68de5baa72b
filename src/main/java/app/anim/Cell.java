/*
 * One placed image in a layer: regionIndex selects a Region2, x and y place it in the frame, and
 * rotation, pivots and flip shape its drawing. Size lookups return 0 for an out-of-range index.
 */
package app.anim;

import java.util.Vector;

public final class Cell {

	public int regionIndex; //图块索引
	public int rotation;
	public int x;
	public int pivotY;
	public int pivotX;
	public int y;
	public int flip;

	public Cell()
	{
		this.flip = 0;
	}

	 //获取图块宽度
	public final int getWidth(Vector v) {
		
		if (this.regionIndex < 0 || this.regionIndex >= v.size()) {
			return 0;
		}
		Region2 r = (Region2)v.elementAt(this.regionIndex);
		return r.width;
	}

	//获取图块高度
	public final int getHeight(Vector v) {
		
		if (this.regionIndex < 0 || this.regionIndex >= v.size()) {
			return 0;
		}
		Region2 r = (Region2)v.elementAt(this.regionIndex);
		return r.height;
	}
}
