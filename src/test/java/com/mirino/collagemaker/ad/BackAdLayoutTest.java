/*
 * Checks which back prompt BackAdLayout shows. Without a loaded native ad, showBackAd opens a
 * yes/no AlertDialog; once an ad has loaded, it opens a PopupWindow instead. startBackAdLayout
 * attaches the layout to a themed activity's content view and records every listener callback into
 * calls. It then idles the looper so the load in start settles. The string in calls shows which
 * callbacks fired and in what order.
 */
package com.mirino.collagemaker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ThemedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackAdLayoutTest {

    private final StringBuilder calls = new StringBuilder();

    private BackAdLayout startBackAdLayout() {
        AppCompatActivity activity = ThemedActivity.start();
        BackAdLayout backAdLayout = new BackAdLayout(activity, activity.findViewById(android.R.id.content));
        // The listener is set before start, so an onReady raised by the load is recorded.
        backAdLayout.setOnBackAdNativeItemListener(new BackAdLayout.BackAdListener() {
            @Override
            public void onReady() {
                calls.append("ready ");
            }

            @Override
            public void onConfirm() {
                calls.append("confirm ");
            }

            @Override
            public void onDelete() {
                calls.append("delete ");
            }
        });
        backAdLayout.start();
        ShadowLooper.idleMainLooper();
        return backAdLayout;
    }

    @Test
    public void withoutAdTheBackPromptIsTheYesNoDialog() {
        BackAdLayout backAdLayout = startBackAdLayout();
        assertFalse(backAdLayout.isAdReady());

        backAdLayout.showBackAd();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No popup window should exist, so the dialog is the only prompt.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The positive button dismisses the dialog and reports onConfirm, with no onReady before
        // it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("confirm ", calls.toString());
    }

    @Test
    public void onceAnAdLoadedTheBackPromptIsThePopup() {
        // Queuing a filled native ad makes the load in start succeed, so onReady fires and
        // isAdReady turns true.
        NativeAd.fillNextLoad("Title", "Body", "Install", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        BackAdLayout backAdLayout = startBackAdLayout();
        assertTrue(backAdLayout.isAdReady());
        assertEquals("ready ", calls.toString());

        backAdLayout.showBackAd();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // Showing the popup also makes the back native layout visible.
        assertEquals(View.VISIBLE, backAdLayout.getVnative_layout_back().getVisibility());

        // Delete closes the popup and reports onDelete. The ad stays ready, so a second showBackAd
        // opens the popup again, and its positive button reports onConfirm.
        content.findViewById(R.id.btn_giftad_delete).performClick();
        assertFalse(popup.isShowing());
        assertEquals("ready delete ", calls.toString());

        backAdLayout.showBackAd();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_positive).performClick();
        assertFalse(popup.isShowing());
        assertEquals("ready delete confirm ", calls.toString());
    }
}
