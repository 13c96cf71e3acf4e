package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/** Receives a resource's icon; the bitmap may be null. */
public interface b_2 {
	void a(Bitmap bitmap);
}
