/*
 * Runs TemplateMultiPhotoSelectorActivity against a fake media store holding ten images. Picks in
 * its grid are checked against three things: the counter text, the strip of selected photos and
 * the PhotoSelectionManager singleton. The Next and remove-all buttons are checked too. setUp
 * registers the provider under MediaStore.AUTHORITY before inserting and before the activity
 * starts, so every query the activity makes sees the ten rows.
 */
package org.cyvirix.lib.sysphotoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mirino.collagemaker.activity.MainActivity;
import com.mirino.libbecommoncollage.activity.TemplateMultiPhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {

    /** The device's media store: keeps the images inserted into it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Ids are stored in insert order and are 1-based. Each one equals the list size right
         * after its add, so the first insert gets 1 and the tenth gets 10.
         */
        private final List<Long> ids = new ArrayList<Long>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns a single _ID column with all ids in insert order, whatever uri,
            // projection, selection or sort order it is given.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            for (Long id : ids)
                cursor.addRow(new Object[]{id});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The size before the add plus one becomes the new id, and the returned uri is the
            // given uri with that same id appended.
            ids.add((long) ids.size() + 1);
            return ContentUris.withAppendedId(uri, ids.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Holds the uris from the ten inserts, so index i carries id i+1, and images.get(3) is the
     * fourth row the grid shows.
     */
    private final List<Uri> images = new ArrayList<Uri>();
    private TemplateMultiPhotoSelectorActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 10; i++)
            images.add(RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
        // the template picker sets its own maximum over the intent's
        Intent intent = new Intent().putExtra("maxPhotoCount", 20);
        // setup() takes the activity through create, start and resume, so the grid is built before
        // any test clicks it.
        activity = Robolectric.buildActivity(TemplateMultiPhotoSelectorActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gridView);
    }

    private void pick(int position) {
        // Performs an item click with no view; the position and the id both equal the grid
        // position.
        grid.performItemClick(null, position, position);
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.txt_select_number)).getText().toString();
    }

    private int stripSize() {
        // Counts the children of selectedPhotosView's first child, which these asserts treat as
        // the row of picked thumbnails.
        return ((ViewGroup) activity.selectedPhotosView.getChildAt(0)).getChildCount();
    }

    @Test
    public void twoPickedPhotosOpenTheTemplateEditorInOrder() {
        // Photos are picked out of grid order, so the uris extra below must keep pick order (image
        // 3, then image 1) rather than grid order.
        pick(3);
        pick(1);
        assertEquals("2", counter());
        assertEquals(2, stripSize());

        activity.findViewById(R.id.btNext).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(images.get(3).toString(), images.get(1).toString()), editor.getStringArrayListExtra("uris"));
        // Starting the editor also finishes the selector.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickPastNineIsRefused() {
        // Ten picks run against a limit of nine, even though the intent asked for 20. The tenth
        // pick is refused, the counter stays at 9, and the toast shows the prompt formatted with
        // 9.
        for (int i = 0; i < 10; i++)
            pick(i);

        assertEquals("9", counter());
        assertEquals(9, PhotoSelectionManager.getInstance().getSelected().size());
        assertEquals(String.format(activity.getString(R.string.prompt_max_photo_count), 9), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAChosenPhotoAgainUnchoosesIt() {
        pick(0);
        pick(2);
        // A second pick of position 0 removes it, so only image 2 remains in the selection, the
        // counter and the strip.
        pick(0);

        assertEquals("1", counter());
        assertEquals(Arrays.asList(images.get(2)), PhotoSelectionManager.getInstance().getSelected());
        assertEquals(1, stripSize());
    }

    @Test
    public void removeAllClearsStripSelectionAndCounter() {
        pick(0);
        pick(1);

        // One click on the remove-all row resets the counter, the strip and the singleton's
        // selection together.
        activity.findViewById(R.id.ly_removeall).performClick();

        assertEquals("0", counter());
        assertEquals(0, stripSize());
        assertEquals(0, PhotoSelectionManager.getInstance().getSelected().size());
    }
}
