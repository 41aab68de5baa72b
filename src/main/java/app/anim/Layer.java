/*
 * A named ordered group of cells, with alpha defaulting to opaque 255.
 */
package app.anim;

import java.util.Vector;

public final class Layer {

	public Vector cells;//图元（Cell）对象向量
	public String name;
	
	public int alpha;
	public Layer()
	{
		this.cells = new Vector();
		this.name = "层";
		this.alpha = 255;
	}
}
