/*
 * Extends ResourceItem with a second image alongside the icon. The image is loaded synchronously
 * and reported through a listener that receives either the bitmap or a failure.
 */
package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/** A resource that also has a full-size image (stickers, backgrounds). */
public class ImageResource extends ResourceItem {

	public interface OnImageLoadListener {
		void onImageLoadFail();

		void onImageLoadFinish(Bitmap bitmap);
	}

	private String imageFileName;
	private LocationType imageType = LocationType.RES;

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}

	/** Reads the image and reports it, or reports a failure when it cannot be read. */
	public void loadImageBitmap(Context context, OnImageLoadListener listener) {
		// A context that is already set is kept; the argument only fills a missing one.
		if (this.context == null)
			setContext(context);
		// Runs on the caller's thread, and the listener is called before this method returns.
		Bitmap bitmap = loadBitmap(imageType, imageFileName, 0);
		if (bitmap == null)
			listener.onImageLoadFail();
		else
			listener.onImageLoadFinish(bitmap);
	}
}
