/*
 * Draws a decorative frame from eight asset images over a canvas. The images are read on the first
 * drawBorder call and then reused. Each edge is stretched over the space between its two corners.
 * The corners are drawn last, so they sit on top of the edge ends. All image sizes are multiplied
 * by scale.
 */
package org.cyvirix.libcommoncollage.frame.res.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * A nine-part frame read from assets: four corner images drawn at their own size and four edge
 * images stretched between them. A frame with no images ("ori") draws nothing.
 */
public class FrameBorderRes extends ResourceItem {

	public enum BorderType {
		NINE
	}

	private String leftImage, rightImage, topImage, bottomImage;
	private String leftTopCornerImage, leftBottomCornerImage, rightTopCornerImage, rightBottomCornerImage;
	/**
	 * NINE is the only type; drawBorder does not read this field.
	 */
	private BorderType borderType = BorderType.NINE;
	/** The eight images, read on the first draw. */
	private Bitmap[] images;

	public FrameBorderRes(Context context) {
		setContext(context);
	}

	public void setLeftImage(String leftImage) {
		this.leftImage = leftImage;
	}

	public void setRightImage(String rightImage) {
		this.rightImage = rightImage;
	}

	public void setTopImage(String topImage) {
		this.topImage = topImage;
	}

	public void setBottomImage(String bottomImage) {
		this.bottomImage = bottomImage;
	}

	public void setLeftTopCornerImage(String leftTopCornerImage) {
		this.leftTopCornerImage = leftTopCornerImage;
	}

	public void setLeftBottomCornerImage(String leftBottomCornerImage) {
		this.leftBottomCornerImage = leftBottomCornerImage;
	}

	public void setRightTopCornerImage(String rightTopCornerImage) {
		this.rightTopCornerImage = rightTopCornerImage;
	}

	public void setRightBottomCornerImage(String rightBottomCornerImage) {
		this.rightBottomCornerImage = rightBottomCornerImage;
	}

	public void setBorderType(BorderType borderType) {
		this.borderType = borderType;
	}

	/** Draws the frame inside width x height; edges and corners are scaled by scale. */
	public void drawBorder(Canvas canvas, int width, int height, float scale) {
		if (images == null) {
			images = new Bitmap[8];
			// The array order fixes the indices used below: 0 to 3 are the corners, 4 to 7 are the
			// left, right, top and bottom edges.
			String[] files = { leftTopCornerImage, rightTopCornerImage, leftBottomCornerImage, rightBottomCornerImage,
					leftImage, rightImage, topImage, bottomImage };
			for (int i = 0; i < files.length; i++)
				images[i] = loadBitmap(LocationType.ASSERT, files[i], 0);
		}
		Bitmap lt = images[0], rt = images[1], lb = images[2], rb = images[3];
		Bitmap l = images[4], r = images[5], t = images[6], b = images[7];
		// Corner sizes decide where the edges start and end. For example, with width 300, scale 1
		// and 20px top corners, the top edge fills x from 20 to 280.
		int ltw = size(lt, true, scale), lth = size(lt, false, scale), rtw = size(rt, true, scale), rth = size(rt, false, scale);
		int lbw = size(lb, true, scale), lbh = size(lb, false, scale), rbw = size(rb, true, scale), rbh = size(rb, false, scale);
		draw(canvas, t, new Rect(ltw, 0, width - rtw, size(t, false, scale)));
		draw(canvas, b, new Rect(lbw, height - size(b, false, scale), width - rbw, height));
		draw(canvas, l, new Rect(0, lth, size(l, true, scale), height - lbh));
		draw(canvas, r, new Rect(width - size(r, true, scale), rth, width, height - rbh));
		draw(canvas, lt, new Rect(0, 0, ltw, lth));
		draw(canvas, rt, new Rect(width - rtw, 0, width, rth));
		draw(canvas, lb, new Rect(0, height - lbh, lbw, height));
		draw(canvas, rb, new Rect(width - rbw, height - rbh, width, height));
	}

	private static int size(Bitmap bitmap, boolean width, float scale) {
		if (bitmap == null)
			return 0;
		// The scaled size is rounded to the nearest pixel; a missing image counts as 0, so the
		// neighbouring edge reaches the frame's side.
		return (int) ((width ? bitmap.getWidth() : bitmap.getHeight()) * scale + 0.5f);
	}

	private static void draw(Canvas canvas, Bitmap bitmap, Rect dst) {
		// Images that are missing and rectangles that collapse to zero or negative size are
		// skipped; a frame too small for its corners draws no edges.
		if (bitmap != null && dst.width() > 0 && dst.height() > 0)
			canvas.drawBitmap(bitmap, null, dst, null);
	}
}
