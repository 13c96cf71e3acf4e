/*
 * Static bitmap helpers. One scales a bitmap to fit a box and one scales it to a width. One cuts
 * the centre into a circle. One decodes an asset file, and one decodes a Uri with power-of-two
 * subsampling. The decoders return null on any failure instead of throwing.
 */
package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import java.io.InputStream;

/** Bitmap helpers: scaling, round crop, asset and Uri decoding. */
public class BitmapUtil {

	/** A new bitmap: the given one scaled to fit inside width x height, keeping its proportions. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio makes the whole image fit: 400x200 into 100x100 gives min(0.25, 0.5) =
		// 0.25, so the result is 100x50.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Rounding could reach 0 for a very thin image, so each side is held to at least one
		// pixel.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		// never the source itself: callers blur and recycle the result
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/** Scales the bitmap to the given width, keeping its proportions. */
	public static Bitmap scale(Bitmap bitmap, int width) {
		// The height keeps the proportions: 600x400 scaled to width 300 gives a height of 400 ×
		// 300 / 600 = 200.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The bitmap's centre cut as a circle of the given diameter. */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int diameter) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The square is the largest one centred in the image: a 400x300 bitmap gives a 300x300
		// square starting at x = 50.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, diameter, diameter, true);
		Bitmap result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader fills a circle with the scaled square, and the corners outside the circle
		// stay transparent.
		new Canvas(result).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		return result;
	}

	/** An image from the assets, or null when it cannot be read. */
	public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
		try {
			InputStream in = resources.getAssets().open(fileName);
			try {
				// The stream is closed in the finally block even when decoding throws, and any
				// failure turns into a null return.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Decodes the image at the Uri, subsampled so that its longer side is near maxSize; null on failure. */
	public static Bitmap decodeBitmap(Context context, Uri uri, int maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// The sample doubles while the halved side is still at least maxSize. For a 4000-pixel
			// side and maxSize 1000, sample 2 gives 2000 and sample 4 gives 1000, which both
			// double; sample 8 gives 500 and stops, so the image decodes at about 1000 pixels.
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize)
				sample *= 2;
			// A fresh Options object clears inJustDecodeBounds, so the second pass decodes real
			// pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
