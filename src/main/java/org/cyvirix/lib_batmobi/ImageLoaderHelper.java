/*
 * Returns the process-wide Universal Image Loader and initialises it with the default
 * configuration the first time it is asked for.
 */
package org.cyvirix.lib_batmobi;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Hands out the shared Universal Image Loader, initialised on first use. */
public class ImageLoaderHelper {

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// The application context is passed so that the configuration does not hold on to an
			// activity.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}
}
