/*
 * Checks how MyPhotoSelectActivity hands off a finished selection. onPhotosChosen must start the
 * editor picked by the collage_style extra, pass the URIs and style on, and finish; an empty
 * choice does nothing. It also checks that remove-all clears the process-wide
 * PhotoSelectionManager selection and resets the counter, and that the ad container holds a
 * view_fb_view.
 */
package com.mirino.collagemaker.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.MainActivity;
import com.mirino.collagemaker.activity.free.FreeCollageActivity;
import com.mirino.collagemaker.ad.view_fb_view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.cyvirix.lib.sysphotoselector.PhotoSelectionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoSelectActivityTest {
    private static final Uri A = Uri.parse("file:///sdcard/DCIM/a.jpg");
    private static final Uri B = Uri.parse("file:///sdcard/DCIM/b.jpg");

    private static MyPhotoSelectActivity startPicker(String style) {
        Intent intent = new Intent().putExtra("maxPhotoCount", 9).putExtra("collage_style", style);
        return Robolectric.buildActivity(MyPhotoSelectActivity.class, intent).setup().get();
    }

    /**
     * B is passed before A, so the "uris" list proves the order is kept as given and not sorted.
     * The style string must be forwarded unchanged.
     */
    private static void assertRoutedTo(String style, Class<?> editor) {
        MyPhotoSelectActivity picker = startPicker(style);
        picker.onPhotosChosen(Arrays.asList(B, A));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        assertEquals(new ArrayList<String>(Arrays.asList(B.toString(), A.toString())), next.getStringArrayListExtra("uris"));
        assertEquals(style, next.getStringExtra("collage_style"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void chosenPhotosGoToTheEditorOfTheStyle() {
        assertRoutedTo("Collage", MainActivity.class);
        // "Scrapbook" and "Free" both map to FreeCollageActivity, while "Collage" maps to
        // MainActivity.
        assertRoutedTo("Scrapbook", FreeCollageActivity.class);
        assertRoutedTo("Free", FreeCollageActivity.class);
    }

    @Test
    public void choosingNoneKeepsThePicker() {
        MyPhotoSelectActivity picker = startPicker("Collage");
        picker.onPhotosChosen(Collections.<Uri>emptyList());
        // An empty list must start nothing and leave the picker open, so the user can choose
        // again.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void removeAllResetsTheCounterAndTheBannerHoldsTheFacebookCard() {
        MyPhotoSelectActivity picker = startPicker("Collage");
        // The selection lives in a singleton, so the test seeds it directly and sets the counter
        // to "1". That way both resets are visible.
        PhotoSelectionManager.getInstance().getSelected().add(A);
        TextView counter = picker.findViewById(R.id.txt_select_number);
        counter.setText("1");
        picker.findViewById(R.id.ly_removeall).performClick();
        assertTrue(PhotoSelectionManager.getInstance().getSelected().isEmpty());
        // The counter is expected to show the format string filled with 0, not a bare "0".
        String zero = String.format(picker.getString(R.string.photoselector_common_photo_selected_number), 0);
        assertEquals(zero, counter.getText().toString());
        assertTrue(((ViewGroup) picker.findViewById(R.id.ad_container)).getChildAt(0) instanceof view_fb_view);
    }
}
