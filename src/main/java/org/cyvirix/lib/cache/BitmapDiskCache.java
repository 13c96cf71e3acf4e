/*
 * Stores bitmaps as lossless PNG files under a fixed subfolder of the JVM temporary directory and
 * deletes them by key. save and remove both go through file(), so one key always maps to one file.
 */
package org.cyvirix.lib.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Bitmaps kept as PNG files by key in the app's temporary folder. */
public class BitmapDiskCache {

	private static File file(String key) {
		File dir = new File(System.getProperty("java.io.tmpdir"), "bitmapcache");
		dir.mkdirs();
		// The key is used unchanged as the file name, so "thumb1" maps to
		// <tmpdir>/bitmapcache/thumb1.png.
		return new File(dir, key + ".png");
	}

	/** Writes the bitmap before returning, so the caller may recycle it. */
	public static void save(String key, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failed write deletes the partly written file, so no truncated PNG stays under the
			// key.
			file(key).delete();
		}
	}

	public static void remove(String key) {
		file(key).delete();
	}
}
