/*
 * Forwards the memory check to CollageMakerApplication and holds one bitmap in a static field.
 */
package com.mirino.libfreecollage.Application;

import android.graphics.Bitmap;

import com.mirino.collagemaker.application.CollageMakerApplication;

/** App-wide state the free collage library reads. */
public class CollageMakerPhotoArtApplication {

    /**
     * The static reference keeps this bitmap alive until it is replaced.
     */
    private static Bitmap sharedBitmap;

    /** The answer CollageMakerApplication.onCreate measured. */
    public static boolean isLowMemoryDevice() {
        return CollageMakerApplication.lowMemory;
    }

    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }
}
