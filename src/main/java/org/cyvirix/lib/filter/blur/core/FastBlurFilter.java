/*
 * Blurs a bitmap with three rounds of a horizontal and then a vertical box blur over its ARGB
 * pixels, alpha included; repeated box passes approximate a Gaussian. The pixels are copied into
 * an int array, passed back and forth between that array and a scratch array, and then written to
 * a new bitmap.
 */
package org.cyvirix.lib.filter.blur.core;

import android.graphics.Bitmap;

/** Box blur (three passes, horizontal and vertical) of a bitmap. */
public class FastBlurFilter {

	/** Blurs with the given radius; a radius below 1 returns the input. Recycles the input when asked. */
	public static Bitmap blur(Bitmap source, int radius, boolean recycleSource) {
		if (radius < 1)
			return source;
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each round blurs pixels into tmp across rows, then tmp back into pixels down columns, so
		// the final result always ends up in pixels.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, tmp, w, h, radius, true);
			boxBlur(tmp, pixels, w, h, radius, false);
		}
		Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		if (recycleSource && result != source)
			source.recycle();
		return result;
	}

	/** One running-sum pass along rows (horizontal) or columns, clamped at the edges. */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		// Each output is the average of 2r+1 samples; r=1 gives div 3.
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int a = 0, red = 0, g = 0, b = 0;
			// Primes the window for output 0. Sample positions before the line start clamp to
			// index 0, so the edge pixel counts more than once.
			for (int i = -r; i <= r; i++) {
				int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
				a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				// Slides the window by adding the sample that enters on the right and dropping the
				// one that leaves. With r=1 and a channel of 30,60,90, the outputs are 40, 60 and
				// 80.
				int add = in[start + Math.min(i + r + 1, length - 1) * step];
				int del = in[start + Math.max(i - r, 0) * step];
				a += (add >>> 24) - (del >>> 24);
				red += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
				b += (add & 0xff) - (del & 0xff);
			}
		}
	}
}
