/*
 * Maps a size name to the width of a saved collage, where "middle" depends on the memory class
 * that init reads.
 */
package com.mirino.libcollage;

import android.content.Context;

import com.mirino.libfreecollage.Application.CollageMakerPhotoArtApplication;

/** Output sizes of the collage editors: the width in pixels a saved collage is drawn at. */
public class CollageUtil {

    /**
     * 960 until init has run.
     */
    private static int middleSize = 960;

    /** Low-memory devices save smaller collages. */
    public static void init(Context context) {
        middleSize = CollageMakerPhotoArtApplication.isLowMemoryDevice() ? 612 : 960;
    }

    /** "small", "middle" or "large" to an output width in pixels. */
    public static int getSizeType(String type) {
        // "small".equals tolerates null; any other string, null included, gets middleSize, so
        // "middle" on a low-memory device gives 612.
        if ("small".equals(type)) {
            return 612;
        }
        if ("large".equals(type)) {
            return 1280;
        }
        return middleSize;
    }
}
