/*
 * Helpers for the free editor tests. photos writes small two-colour PNG files and returns their
 * file URIs, and open starts an editor activity with those URIs under the extra uris, then waits
 * until its FreeView holds them as stickers. The remaining helpers tap, click, find and render
 * views and compare colours. waitForPhotos runs the main looper by hand because the photos reach
 * the view through work posted to it. render relies on createResultBitmap calling back before
 * returning, or it yields null.
 */
package com.mirino.libfreecollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirino.libfreecollage.view.FreeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Photos, taps and renders for the free editor tests. */
public class FreeTestUtil {

    /** A 40x30 PNG per colour pair: the top-left quarter in the first colour, the rest in the second. */
    public static ArrayList<String> photos(Context context, int... colors) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        // Colours are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException;
        // photos(ctx, RED, BLUE, GREEN, WHITE) writes photo0.png and photo2.png.
        for (int i = 0; i < colors.length; i += 2) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // The whole bitmap takes the second colour first, then the quarter is overwritten with
            // the first.
            bitmap.eraseColor(colors[i + 1]);
            for (int x = 0; x < 20; x++) {
                for (int y = 0; y < 15; y++) {
                    bitmap.setPixel(x, y, colors[i]);
                }
            }
            // Files are named by pair index, so a later call overwrites an earlier call's file of
            // the same name.
            File file = new File(context.getCacheDir(), "photo" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            uris.add(Uri.fromFile(file).toString());
        }
        return uris;
    }

    /** Opens the editor screen on photos of the colours (see photos) and waits until they are in. */
    public static <T extends Activity> T open(Class<T> type, int... colors) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putStringArrayListExtra("uris", photos(RuntimeEnvironment.getApplication(), colors));
        // setup takes the activity through create, start and resume before the photos are awaited.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForPhotos((FreeView) activity.findViewById(R.id.freeView));
        return activity;
    }

    /** Runs the main looper until the loader has handed the photos to the view. */
    public static void waitForPhotos(FreeView view) throws Exception {
        // At most 500 rounds of 10 ms, about 5 seconds; a count still zero at timeout is left to
        // the caller's asserts.
        for (int i = 0; i < 500 && view.getStickerFreeCount() == 0; i++) {
            Thread.sleep(10);
            idleFor(0);
        }
    }

    public static void idleFor(long millis) {
        // Advances the paused main looper's clock by millis and runs what comes due; with 0 it
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static void tap(View view, float x, float y) {
        // Both events use down time 0, with the up 10 ms after, at x, y in the view's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the first view under root that shows the text. */
    public static boolean click(View root, String text) {
        // Depth-first, children in order. A matching view whose performClick returns false, such
        // as one with no click listener, does not end the search.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view under root of the given class. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Pre-order, so root itself wins if it matches, and subclasses of type count as matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The collage rendered at the view's own size. */
    public static Bitmap render(FreeView view) {
        // A one-element array lets the anonymous callback hand the bitmap back to this method.
        final Bitmap[] out = new Bitmap[1];
        view.createResultBitmap(view.getWidth(), new FreeView.BitmapCallback() {
            @Override
            public void onBitmapCreated(Bitmap bitmap) {
                out[0] = bitmap;
            }
        });
        return out[0];
    }

    public static boolean near(int color, int expected) {
        // Each colour channel must differ by less than 12 and alpha is ignored: red 250 against
        // 255 passes, 240 fails.
        return Math.abs(Color.red(color) - Color.red(expected)) < 12 && Math.abs(Color.green(color) - Color.green(expected)) < 12
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
    }
}
