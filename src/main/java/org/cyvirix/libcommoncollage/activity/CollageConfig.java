package org.cyvirix.libcommoncollage.activity;

/** App-wide settings of the template collage. */
public class CollageConfig {

	/** The longest side, in pixels, photos are loaded at for up to two photos. */
	public static int templateType = 960;
}
