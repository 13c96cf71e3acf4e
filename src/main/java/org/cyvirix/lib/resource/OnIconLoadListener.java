/*
 * Callback that receives a resource's icon, which may be null.
 */
package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/** Receives a resource's icon; the bitmap may be null. */
public interface OnIconLoadListener {
	void onIconLoaded(Bitmap bitmap);
}
