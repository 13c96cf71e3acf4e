/*
 * A resource whose icon is drawn from its collage cells instead of being loaded from a file. Every
 * cell becomes a gray rectangle on a white 60-pixel square.
 */
package org.cyvirix.lib.collagelib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.cyvirix.lib.collagelib.info.CollageInfo;
import org.cyvirix.lib.resource.ResourceItem;

/** A collage template: one cell for each photo. Its icon shows the cells. */
public class TemplateRes extends ResourceItem {

	private final CollageInfo collageInfo = new CollageInfo();

	public CollageInfo getCollageInfo() {
		return collageInfo;
	}

	@Override
	public Bitmap getIconBitmap() {
		int size = 60;
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(icon);
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		for (RectF cell : collageInfo.getCells())
			canvas.drawRect(cell.left * size + 2, cell.top * size + 2, cell.right * size - 2, cell.bottom * size - 2, paint);
		return icon;
	}
}
