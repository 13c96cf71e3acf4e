/*
 * Decodes photo URIs on a new worker thread, caps each photo's size, and posts the list back to
 * the main looper. onLoadStart runs on the caller's thread before the work starts; onBitmapsLoaded
 * and then onLoadEnd run together on the main thread once every URI is done.
 */
package com.mirino.libfreecollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.bitmap.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/** Decodes the collage's photos off the main thread, each at most cropSize on its longer side. */
public class CollageLoader {

    public interface OnCollageLoadListener {
        void onLoadStart();

        void onLoadEnd();

        void onBitmapsLoaded(List<Bitmap> bitmaps);
    }

    /** Photos that cannot be read are left out of the list. Called on the main thread. */
    public static void loadBitmaps(final Context context, final List<Uri> uris, final int cropSize,
                                   final OnCollageLoadListener listener) {
        // Bound to the main looper, so results reach the main thread whichever thread makes the
        // call.
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onLoadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (Uri uri : uris) {
                    // Any decoded bitmap still longer than cropSize on either side goes through
                    // scaleBitmap with cropSize for both bounds.
                    Bitmap bitmap = BitmapUtil.decodeBitmap(context, uri, cropSize);
                    if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > cropSize) {
                        Bitmap scaled = BitmapUtil.scaleBitmap(bitmap, cropSize, cropSize);
                        // The oversized decode is recycled once the scaled copy exists, so one
                        // bitmap per photo remains.
                        bitmap.recycle();
                        bitmap = scaled;
                    }
                    if (bitmap != null) {
                        // Unreadable URIs are skipped, so the list can be shorter than uris and
                        // holds the readable ones in their order.
                        bitmaps.add(bitmap);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmaps pass to the listener; nothing here recycles them afterwards.
                        listener.onBitmapsLoaded(bitmaps);
                        listener.onLoadEnd();
                    }
                });
            }
        }).start();
    }
}
