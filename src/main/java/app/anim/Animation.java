/*
 * Named animation holding an ordered Vector of Frame objects.
 */
package app.anim;

import java.util.Vector;

public final class Animation {

	public String name;//动画名称
	public Vector frames;//动画帧（Frame）对象向量
	
	public Animation()
	{
		this.frames = new Vector();
		this.name = "动画";
	}
}
