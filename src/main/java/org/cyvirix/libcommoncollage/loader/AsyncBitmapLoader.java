/*
 * Decodes a list of photo Uris on a new thread and hands the results to a listener on the main
 * thread. onLoadStart runs at once on the caller's thread. After that, onBitmapsLoaded and
 * onRefresh run together on the main thread. The result list keeps the Uri order and leaves out
 * the photos that failed to decode.
 */
package org.cyvirix.libcommoncollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;

/** Decodes photos off the main thread, at most size pixels a side; unreadable ones are left out. */
public class AsyncBitmapLoader {

	public interface OnBitmapsLoadedListener {
		/** Loading starts. */
		void onLoadStart();

		void onBitmapsLoaded(List<Bitmap> bitmaps);

		/** Loading has ended, after onBitmapsLoaded. */
		void onRefresh();
	}

	public static void loadBitmaps(final Context context, final List<Uri> uris, final int size,
			final OnBitmapsLoadedListener listener) {
		listener.onLoadStart();
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		final Runnable report = new Runnable() {
			@Override
			public void run() {
				listener.onBitmapsLoaded(bitmaps);
				listener.onRefresh();
			}
		};
		// With no Uris, the report runs at once on the caller's thread; no thread is started.
		if (uris.isEmpty()) {
			report.run();
			return;
		}
		// The handler is tied to the main looper, so the listener runs on the main thread
		// whichever thread called loadBitmaps.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (Uri uri : uris) {
					Bitmap bitmap = decode(context, uri, size);
					if (bitmap != null)
						bitmaps.add(bitmap);
				}
				// The list is handed over only after the loop ends, and only through the handler's
				// post, so the main thread never reads it while it is still being filled.
				handler.post(report);
			}
		}).start();
	}

	private static Bitmap decode(Context context, Uri uri, int size) {
		Bitmap bitmap = BitmapUtil.decodeBitmap(context, uri, size);
		// Photos already within size on their longest side are returned as decoded. For example,
		// with size 960, a 1200x800 photo goes on to be scaled and an 800x600 one does not.
		if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size)
			return bitmap;
		Bitmap scaled = BitmapUtil.scaleBitmap(bitmap, size, size);
		// The full-size decode is recycled once the scaled copy exists.
		bitmap.recycle();
		return scaled;
	}
}
