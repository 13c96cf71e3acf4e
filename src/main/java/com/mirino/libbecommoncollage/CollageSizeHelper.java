package com.mirino.libbecommoncollage;

/** Sizes, in pixels, for loading photos and for the saved collage. */
public class CollageSizeHelper {

	/** The longest side photos are loaded at: the template type for up to two, less for more. */
	public static int getLayoutId(int templateType, int photoCount) {
		if (photoCount <= 2)
			return templateType;
		if (photoCount <= 4)
			return templateType * 3 / 4;
		return templateType / 2;
	}

	/** The saved collage's width for a quality name: "middle", else a smaller one. */
	public static int getSizeId(String quality) {
		return "middle".equals(quality) ? 1080 : 720;
	}
}
