/*
 * One animation frame: ordered layers, an x and y offset, and bounds cached by getFrameBounds.
 */
package app.anim;

import android.graphics.Rect;

import java.util.Vector;

public final class Frame {

	public Vector layers; //图层（Layer）对象向量
	public String name;
	public int x; //帧坐标
	public int y;
	
	//缓存的帧边界
	public Rect bounds;
	public Frame()
	{
		this.layers = new Vector();
		this.name = "帧";
	}
}
