/*
 * Runs a single Robolectric test that works as a screenshot tool rather than a check. System
 * properties choose the screen and its extras, the screen goes through its full lifecycle setup,
 * and its decor view is drawn into a bitmap. Native graphics mode and the fixed 360x640dp xhdpi
 * qualifiers make the window draw real pixels at a set size.
 */
package com.mirino.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): creates the app from the manifest, starts the screen named by
 * -Dscreen (HomeActivity by default) with the extras of -Dextras ("key=value;..."; "uris" takes a
 * comma list, true/false become booleans), runs the main looper for -Dwait ms and writes a PNG of
 * the window to target/screens/. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLauncher {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "com.mirino.collagemaker.activity.HomeActivity");
        Intent intent = new Intent();
        for (String pair : System.getProperty("extras", "").split(";")) {
            // Segments without '=' are skipped, and only the first '=' splits a segment, so a
            // value may contain '='. For example, "style=Collage;preview=true" gives a String
            // extra and a boolean extra.
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.equals("uris")) {
                intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.split(","))));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        // asSubclass throws ClassCastException when -Dscreen names a class that is not an
        // Activity, so a wrong name fails before anything is built.
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Long.getLong falls back to 3000 when wait is unset or not a number. The looper advances
        // that many milliseconds so that delayed posts have run before the capture.
        ShadowLooper.idleMainLooper(Long.getLong("wait", 3000), java.util.concurrent.TimeUnit.MILLISECONDS);

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, which the configured qualifiers
        // fix.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the screen's simple class name, so capturing the same screen
        // again overwrites its PNG.
        File png = new File(dir, type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
