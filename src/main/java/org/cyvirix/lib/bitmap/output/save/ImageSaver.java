/*
 * Saves a bitmap as a file in a folder named after the app's label under the public Pictures
 * directory. It asks the media scanner to index the file and reports the outcome through a
 * SaveListener. Failures are reported through the listener instead of being thrown.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a bitmap into the pictures folder and has the media scanner index it. */
public class ImageSaver {

	/** Saves the bitmap in the given format; reports its path and Uri, or the failure. */
	public static void save(Context context, Bitmap bitmap, SaveDir dir, Bitmap.CompressFormat format, SaveListener listener) {
		try {
			File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
			// An existing folder is used as it is, and a failed creation goes to onSaveFailed.
			if (!folder.isDirectory() && !folder.mkdirs())
				throw new IOException("cannot create " + folder);
			// JPEG saves as .jpg, PNG as .png and any other format as .webp.
			String ext = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
			// The file name comes from the current time in milliseconds.
			File file = new File(folder, "img_" + System.currentTimeMillis() + ext);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 100 asks for the least compression; a false result from compress becomes
				// a reported failure.
				if (!bitmap.compress(format, 100, out))
					throw new IOException("cannot encode " + file);
			} finally {
				out.close();
			}
			// Indexing starts without a callback, so onSaveDone may run before the media scanner
			// has finished.
			MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
			listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
		} catch (Exception e) {
			listener.onSaveFailed(e);
		}
	}
}
