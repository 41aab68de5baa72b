/*
 * loadAnimation reads one file with ObjectReader, then fills the renderer's sprites, regions and
 * animations lists in that order, decoding each sheet with loadBitmap. It returns 1 on success and
 * 0 on any failure.
 */
package yy.core.game.engine.support.media.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Vector;

import app.anim.Animation;
import app.anim.AnimationRenderer;
import app.anim.Cell;
import app.anim.Frame;
import app.anim.Layer;
import app.anim.Region2;
import app.anim.Sprite;
import app.codec.ObjectReader;

/**
 * Loads bitmaps and animation files from the assets.
 * An animation file is one ObjectReader Vector: [sprites, regions, animations], where sprites are
 * asset paths of the sheets, a region is [sheet, left, top, width, height], an animation is a
 * Vector of frames, a frame is [x, y, layers], a layer is a Vector of cells and a cell is
 * [region, x, y].
 */
public final class AssetLoader {

	public static Bitmap loadBitmap(AssetManager assets, String path) {
		try {
			InputStream in = assets.open(path);
			try {
				// decodeStream returns null for data it cannot decode, and a failed open also
				// returns null, so callers get one result for both cases.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static int loadAnimation(AnimationRenderer renderer, AssetManager assets, String path) {
		try {
			InputStream in = assets.open(path);
			Vector file;
			try {
				file = (Vector) ObjectReader.readObject(in);
			} finally {
				// The stream is closed right after readObject, and the rest of the method walks
				// the Vector already in memory.
				in.close();
			}
			// Example: the file [["a.png"], [[0,0,0,32,32]], [[[0,0,[[[0,4,4]]]]]]] yields one
			// sprite, one 32×32 region at the sheet's origin, and one animation with one frame and
			// one layer holding a cell of region 0 at (4,4).
			Vector sheets = (Vector) file.elementAt(0);
			for (int i = 0; i < sheets.size(); i++) {
				Sprite sprite = new Sprite();
				sprite.name = (String) sheets.elementAt(i);
				sprite.bitmap = loadBitmap(assets, sprite.name);
				if (sprite.bitmap == null) {
					// Returns 0 at the first sheet that fails to load. Sprites added before it
					// stay in the renderer, because nothing is removed on failure.
					return 0;
				}
				renderer.sprites.addElement(sprite);
			}
			Vector regions = (Vector) file.elementAt(1);
			for (int i = 0; i < regions.size(); i++) {
				Vector v = (Vector) regions.elementAt(i);
				Region2 region = new Region2();
				region.sheetIndex = intAt(v, 0);
				region.left = intAt(v, 1);
				region.top = intAt(v, 2);
				region.width = intAt(v, 3);
				region.height = intAt(v, 4);
				renderer.regions.addElement(region);
			}
			Vector animations = (Vector) file.elementAt(2);
			for (int i = 0; i < animations.size(); i++) {
				Vector frames = (Vector) animations.elementAt(i);
				Animation anim = new Animation();
				for (int j = 0; j < frames.size(); j++) {
					Vector f = (Vector) frames.elementAt(j);
					Frame frame = new Frame();
					frame.x = intAt(f, 0);
					frame.y = intAt(f, 1);
					Vector layers = (Vector) f.elementAt(2);
					for (int k = 0; k < layers.size(); k++) {
						Vector cells = (Vector) layers.elementAt(k);
						Layer layer = new Layer();
						for (int m = 0; m < cells.size(); m++) {
							Vector c = (Vector) cells.elementAt(m);
							Cell cell = new Cell();
							cell.regionIndex = intAt(c, 0);
							cell.x = intAt(c, 1);
							cell.y = intAt(c, 2);
							layer.cells.addElement(cell);
						}
						frame.layers.addElement(layer);
					}
					anim.frames.addElement(frame);
				}
				renderer.animations.addElement(anim);
			}
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	private static int intAt(Vector v, int index) {
		// Unboxes one element. A non-Integer throws ClassCastException and an index past the end
		// throws ArrayIndexOutOfBoundsException; both are caught by loadAnimation's catch.
		return ((Integer) v.elementAt(index)).intValue();
	}
}
