/*
 * Draws frames of the animations held in its vectors onto an Android Canvas and measures their
 * bounds. An Animation holds Frames, a Frame holds Layers of Cells, a cell's regionIndex picks a
 * Region2 from regions, and that region's sheetIndex picks the Sprite bitmap it is cut from. Three
 * draw methods delegate to drawLayers, while drawFrameFlipped repeats the same walk with mirroring
 * and a fixed target size. Out-of-range animation or frame indices make draws return silently and
 * getFrameBounds return null.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.codec.imageSet.ImageSet;

import java.util.Vector;

public final class AnimationRenderer {

	/** 动画（Animation）对象向量 */
	public Vector animations = new Vector();
	/** 图块格式：Region2 */
	public Vector regions = new Vector();
	/** 图像格式：Sprite */
	public Vector sprites = new Vector();

	private ImageSet imageSet;

	/**
	 * Resolves the frame, offsets every cell by the caller offset plus the frame's own x and y,
	 * and draws each cell's region with the given alpha and a scale centred on the region. A cell
	 * whose region or sprite index is out of range is skipped rather than failing.
	 */
	private void drawLayers(Canvas canvas, Paint paint, int animationIndex, int frameIndex, int alpha, float scale, int offsetX, int offsetY) {
		if (this.animations == null || animationIndex < 0 || animationIndex >= this.animations.size()) {
			return;
		}
		Animation anim = (Animation) this.animations.elementAt(animationIndex);
		Vector regionList = this.regions;
		Vector spriteList = this.sprites;
		ImageSet currentImageSet = this.imageSet;

		if (frameIndex < 0 || frameIndex >= anim.frames.size()) {
			return;
		}
		Frame frame = (Frame) anim.frames.elementAt(frameIndex);
		int frameX = offsetX + frame.x;
		int frameY = offsetY + frame.y;
		// Layers are walked from last to first, so layer 0 is drawn last and ends up on top.
		for (int i = frame.layers.size() - 1; i >= 0; --i) {
			Layer layer = (Layer) frame.layers.elementAt(i);
			int cellCount = layer.cells.size();
			for (int j = 0; j < cellCount; ++j) {
				Cell cell = (Cell) layer.cells.elementAt(j);
				float posX = cell.x + frameX;
				float posY = cell.y + frameY;
				paint.setAntiAlias(true);
				int rotation = cell.rotation;

				if (currentImageSet != null) {
					int spriteIndex = cell.regionIndex;
				} else if (cell.regionIndex >= 0 && cell.regionIndex < regionList.size()) {
					Region2 region = (Region2) regionList.elementAt(cell.regionIndex);
					if (region.sheetIndex >= 0 && region.sheetIndex < spriteList.size()) {
						Sprite sprite = (Sprite) spriteList.elementAt(region.sheetIndex);
						Bitmap bitmap = sprite.bitmap;
						// The transform is saved before any rotation and restored after drawing,
						// so one cell's rotation does not carry into the next cell.
						Matrix matrix = canvas.getMatrix();
						canvas.scale(1.0f, 1.0f);
						// Rotation is in degrees about the region centre shifted by the cell's
						// pivot offsets; whole turns such as 0 or 360 skip the rotate call. The
						// halving is integer division, so width 15 gives 7.
						if (rotation % 360 != 0) {
							float pivotX = posX + region.width / 2 + cell.pivotX;
							float pivotY = posY + region.height / 2;
							canvas.rotate(rotation, pivotX, pivotY + cell.pivotY);
						}
						paint.setAlpha(alpha);
						paint.setFilterBitmap(true);
						paint.setDither(true);
						float offsetXAdj = 0.0f;
						float offsetYAdj = 0.0f;
						// The destination grows by the same amount on every side so it stays
						// centred on the unscaled cell: width 40 at scale 1.5 gives offsetXAdj 0.5
						// * 20 = 10, so it spans posX - 10 to posX + 50, 60 pixels.
						if (scale != 1.0f) {
							offsetXAdj = (scale - 1.0f) * (region.width >> 1);
							offsetYAdj = (scale - 1.0f) * (region.height >> 1);
						}
						canvas.drawBitmap(
								bitmap,
								new Rect(region.left, region.top,
										region.left + region.width,
										region.top + region.height),
								new RectF(posX - offsetXAdj, posY - offsetYAdj,
										posX + region.width + offsetXAdj,
										posY + region.height + offsetYAdj),
								paint);
						// The Paint belongs to the caller and is reused across cells and calls, so
						// its alpha goes back to 255 after each drawn cell.
						paint.setAlpha(255);
						canvas.setMatrix(matrix);
						paint.setColor(0xFFFFFFFF);
					}
				}
			}
		}
	}

	/**
	 * Returns 0 for an invalid index, so a loop up to this count never reaches an invalid frame.
	 */
	public final int getFrameCount(int animationIndex) {
		if (this.animations != null && animationIndex >= 0 && animationIndex < this.animations.size()) {
			Animation anim = (Animation) this.animations.elementAt(animationIndex);
			return anim.frames.size();
		}
		return 0;
	}

	/**
	 * Computes the union of every cell's box in cell coordinates, without the frame's x and y. The
	 * result is cached on the Frame and that same Rect is returned later, so edits to cells or
	 * regions afterwards are not reflected and changing the returned Rect changes the cache. A
	 * frame with no layers yields null, which is recomputed on each call.
	 */
	public final Rect getFrameBounds(int animationIndex, int frameIndex) {
		if (this.animations == null || animationIndex < 0 || animationIndex >= this.animations.size()) {
			return null;
		}
		Animation anim = (Animation) this.animations.elementAt(animationIndex);
		Vector regionList = this.regions;
		Rect bounds = null;

		if (frameIndex < 0 || frameIndex >= anim.frames.size()) {
			return null;
		}
		Frame frame = (Frame) anim.frames.elementAt(frameIndex);
		if (frame.bounds != null) {
			return frame.bounds;
		}
		int layerCount = frame.layers.size();
		for (int i = 0; i < layerCount; ++i) {
			Layer layer = (Layer) frame.layers.elementAt(i);
			// Each layer starts at 0,0,0,0, so a layer with no cells contributes that rectangle
			// and stretches the union to include the origin.
			int left = 0, top = 0, right = 0, bottom = 0;
			int cellCount = layer.cells.size();
			for (int j = 0; j < cellCount; ++j) {
				Cell cell = (Cell) layer.cells.elementAt(j);
				// The first cell seeds the box and later cells only widen it: cells at x 10 width
				// 20 and x -5 width 10 give left -5 and right 30. An out-of-range region index
				// counts as zero size.
				if (j == 0) {
					left = cell.x;
					right = left + cell.getWidth(regionList);
					top = cell.y;
					bottom = top + cell.getHeight(regionList);
				} else {
					int cellLeft = cell.x;
					int cellRight = cellLeft + cell.getWidth(regionList);
					int cellTop = cell.y;
					int cellBottom = cellTop + cell.getHeight(regionList);
					if (cellLeft < left) left = cellLeft;
					if (cellRight > right) right = cellRight;
					if (cellTop < top) top = cellTop;
					if (cellBottom > bottom) bottom = cellBottom;
				}
			}
			Rect layerBounds = new Rect(left, top, right, bottom);
			// The first layer's box becomes the running result; later layers only widen it.
			if (bounds != null) {
				if (layerBounds.left < bounds.left) {
					bounds.left = layerBounds.left;
				}
				if (layerBounds.right > bounds.right) {
					bounds.right = layerBounds.right;
				}
				if (layerBounds.top < bounds.top) {
					bounds.top = layerBounds.top;
				}
				if (layerBounds.bottom > bounds.bottom) {
					bounds.bottom = layerBounds.bottom;
				}
			} else {
				bounds = layerBounds;
			}
		}
		frame.bounds = bounds;
		return bounds;
	}

	public final void drawFrameScaled(Canvas canvas, Paint paint, int animationIndex, int frameIndex, float scale, int offsetX, int offsetY) {
		this.drawLayers(canvas, paint, animationIndex, frameIndex, 255, scale, offsetX, offsetY);
	}

	public final void drawFrame(Canvas canvas, Paint paint, int animationIndex, int frameIndex, int offsetX, int offsetY) {
		this.drawLayers(canvas, paint, animationIndex, frameIndex, 255, 1.0f, offsetX, offsetY);
	}

	/**
	 * Alpha is passed to Paint.setAlpha, so it runs from 0 to 255.
	 */
	public final void drawFrameAlpha(Canvas canvas, Paint paint, int animationIndex, int frameIndex, int alpha, int offsetX, int offsetY) {
		this.drawLayers(canvas, paint, animationIndex, frameIndex, alpha, 1.0f, offsetX, offsetY);
	}

	/**
	 * Draws like drawLayers but without rotation or scale: each cell's region is stretched into a
	 * targetWidth by targetHeight rectangle at its position and mirrored by the cell's flip code.
	 * Flip codes other than 1, 2 and 3 draw unmirrored.
	 */
	public final void drawFrameFlipped(Canvas canvas, Paint paint, int animationIndex, int frameIndex, int alpha, int offsetX, int offsetY, int targetWidth, int targetHeight) {
		if (this.animations == null || animationIndex < 0 || animationIndex >= this.animations.size()) {
			return;
		}
		Animation anim = (Animation) this.animations.elementAt(animationIndex);
		Vector regionList = this.regions;
		Vector spriteList = this.sprites;

		if (frameIndex < 0 || frameIndex >= anim.frames.size()) {
			return;
		}
		Frame frame = (Frame) anim.frames.elementAt(frameIndex);
		int frameX = offsetX + frame.x;
		int frameY = offsetY + frame.y;
		for (int i = frame.layers.size() - 1; i >= 0; --i) {
			Layer layer = (Layer) frame.layers.elementAt(i);
			int cellCount = layer.cells.size();
			for (int j = 0; j < cellCount; ++j) {
				Cell cell = (Cell) layer.cells.elementAt(j);
				float posX = cell.x + frameX;
				float posY = cell.y + frameY;
				if (cell.regionIndex >= 0 && cell.regionIndex < regionList.size()) {
					Region2 region = (Region2) regionList.elementAt(cell.regionIndex);
					if (region.sheetIndex >= 0 && region.sheetIndex < spriteList.size()) {
						Sprite sprite = (Sprite) spriteList.elementAt(region.sheetIndex);
						Bitmap bitmap = sprite.bitmap;
						// Saved so the mirroring scale below is undone once this cell is drawn.
						Matrix matrix = canvas.getMatrix();
						// Flip 1 mirrors x, 2 mirrors y, 3 both: the canvas is scaled by -1 and the
						// position negated and shifted by the drawn size, so the mirrored cell covers
						// the same target rectangle. For example, posX 30 with width 20 becomes -50.
						if (cell.flip != 0) {
							if (cell.flip == 1) {
								canvas.scale(-1.0f, 1.0f);
								posX = -posX - targetWidth;
							} else if (cell.flip == 2) {
								canvas.scale(1.0f, -1.0f);
								posY = -posY - targetHeight;
							} else if (cell.flip == 3) {
								canvas.scale(-1.0f, -1.0f);
								posX = -posX - targetWidth;
								posY = -posY - targetHeight;
							}
						}
						paint.setAlpha(alpha);
						paint.setFilterBitmap(true);
						paint.setDither(true);
						canvas.drawBitmap(
								bitmap,
								new Rect(region.left, region.top,
										region.left + region.width,
										region.top + region.height),
								new RectF(posX, posY,
										posX + targetWidth,
										posY + targetHeight),
								paint);
						paint.setAlpha(255);
						canvas.setMatrix(matrix);
						paint.setColor(0xFFFFFFFF);
					}
				}
			}
		}
	}
}
