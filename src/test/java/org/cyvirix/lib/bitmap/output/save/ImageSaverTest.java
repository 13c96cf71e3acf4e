/*
 * Checks ImageSaver.save writing a JPEG into the app pictures folder. The listener stores the path
 * and Uri, or the exception, in fields that the tests read right after the call, so the listener
 * must run before save returns. appPicturesDir rebuilds the expected folder: the public Pictures
 * directory plus the application label.
 */
package org.cyvirix.lib.bitmap.output.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {

    /**
     * These stay null unless the listener sets them. JUnit makes a fresh instance for each test
     * method, so no reset is needed.
     */
    private String savedPath;
    private Uri savedUri;
    private Exception failure;

    private void save(Activity activity, Bitmap bitmap) {
        ImageSaver.save(activity, bitmap, SaveDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveListener() {
            @Override
            public void onSaveFailed(Exception e) {
                failure = e;
            }

            @Override
            public void onSaveDone(String path, Uri uri) {
                savedPath = path;
                savedUri = uri;
            }
        });
    }

    private File appPicturesDir(Activity activity) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
    }

    @Test
    public void savesJpegIntoThePicturesFolderAndReportsPathAndUri() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        save(activity, bitmap);

        assertNull(failure);
        File file = new File(savedPath);
        assertEquals(appPicturesDir(activity), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which gives the MIME type and size without
        // decoding pixels. The file must be a JPEG of the bitmap's 64 by 48 size.
        options.inJustDecodeBounds = true;
        byte[] data = Files.readAllBytes(file.toPath());
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, options.outWidth);
        assertEquals(48, options.outHeight);
        // The reported Uri must be the file Uri of the same saved path.
        assertEquals(Uri.fromFile(file), savedUri);
    }

    @Test
    public void unwritableFolderReportsTheFailure() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File folder = appPicturesDir(activity);
        // The Pictures parent is created first so createNewFile can put a file where the app
        // folder belongs. It returns false if anything already exists there, which the assert
        // catches.
        folder.getParentFile().mkdirs();
        // a plain file where the folder should be: it can be neither created nor written into
        assertTrue(folder.createNewFile());

        save(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        assertNotNull(failure);
        // On failure only onSaveFailed may run, so no path is reported.
        assertNull(savedPath);
    }
}
