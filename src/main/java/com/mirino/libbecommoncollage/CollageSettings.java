/*
 * Keeps the editor's choices in static fields, so every caller in the process sees the same values
 * until reset restores the defaults.
 */
package com.mirino.libbecommoncollage;

/** The template editor's current choices. */
public class CollageSettings {

	private static int collageWidth, collageHeight;
	private static int frameIndex, scaleIndex;
	private static boolean shadowEnabled;
	private static boolean innerBorderEnabled = true;

	/**
	 * Height comes first in the argument list, before width.
	 */
	public static void setCollageSize(int height, int width) {
		collageHeight = height;
		collageWidth = width;
	}

	public static int getCollageWidth() {
		return collageWidth;
	}

	public static int getCollageHeight() {
		return collageHeight;
	}

	public static int getFrameIndex() {
		return frameIndex;
	}

	public static void setFrameIndex(int index) {
		frameIndex = index;
	}

	public static int getScaleIndex() {
		return scaleIndex;
	}

	public static void setScaleIndex(int index) {
		scaleIndex = index;
	}

	public static boolean isShadowEnabled() {
		return shadowEnabled;
	}

	public static void setShadowEnabled(boolean enabled) {
		shadowEnabled = enabled;
	}

	public static void setInnerBorderEnabled(boolean enabled) {
		innerBorderEnabled = enabled;
	}

	/** The share of the inner border width kept between photos: all of it, or none. */
	public static float getSpacing() {
		// Used as a multiplier: 1 keeps the full inner border between photos and 0 removes it.
		return innerBorderEnabled ? 1f : 0f;
	}

	public static void reset() {
		collageWidth = 0;
		collageHeight = 0;
		frameIndex = 0;
		scaleIndex = 0;
		shadowEnabled = false;
		// Inner border is the only choice that defaults to on.
		innerBorderEnabled = true;
	}
}
