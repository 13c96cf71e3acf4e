/*
 * Shows SaveDialog on a themed activity and follows its progress to the end, with and without a
 * loaded native ad. The progress advances off the main looper, so waitForDone alternates looper
 * drains with short sleeps, for up to 20 seconds, until the listener has written to calls. Without
 * an ad the dialog closes itself at 100% and reports onDone(false). With an ad it reports
 * onDone(true) and shows Saved and a cancel view, and only a cancel click closes it with a plain
 * onDone().
 */
package com.mirino.collagemaker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ThemedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SaveDialogTest {

    /**
     * Listener calls are appended in order, so one string compare checks both which callbacks ran
     * and their sequence, e.g. onDone(true)onDone().
     */
    private final StringBuilder calls = new StringBuilder();

    private final SaveDialog.SaveDialogListener listener = new SaveDialog.SaveDialogListener() {
        @Override
        public void onDone(boolean adShown) {
            calls.append("onDone(").append(adShown).append(")");
        }

        @Override
        public void onDone() {
            calls.append("onDone()");
        }
    };

    /** Runs the main looper while the timer thread steps the bar, until the listener was called. */
    private void waitForDone() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (calls.length() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final drain runs anything still queued after the callback, before the asserts read the
        // dialog.
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog show(SaveDialog saveDialog) {
        saveDialog.show(listener);
        // show builds the dialog itself, so the latest dialog Robolectric recorded is taken as the
        // one just shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutAdTheBarRunsToTheEndAndTheDialogClosesItself() throws Exception {
        AppCompatActivity activity = ThemedActivity.start();
        SaveDialog saveDialog = new SaveDialog(activity);
        // The drain after construction settles the ad load begun there; nothing is filled, so the
        // ad container stays GONE.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = show(saveDialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.ly_save_nativead).getVisibility());

        waitForDone();

        assertEquals("onDone(false)", calls.toString());
        assertFalse(dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_save)).getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_save_progress)).getText().toString());
    }

    @Test
    public void withLoadedAdTheDialogStaysUntilCancel() throws Exception {
        AppCompatActivity activity = ThemedActivity.start();
        // The load must be filled before SaveDialog is built, since the construction and drain
        // below are what bring the ad in.
        NativeAd.fillNextLoad("Title", "Body", "Install", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        SaveDialog saveDialog = new SaveDialog(activity);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = show(saveDialog);
        View adContainer = dialog.findViewById(R.id.ly_save_nativead);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        TextView title = (TextView) adContainer.findViewById(R.id.card_name);
        assertEquals("Title", title.getText().toString());

        waitForDone();

        assertEquals("onDone(true)", calls.toString());
        // With an ad the dialog stays open after the bar finishes, and the text switches from the
        // percentage to Saved.
        assertTrue(dialog.isShowing());
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.tv_save_progress)).getText().toString());
        View cancel = dialog.findViewById(R.id.fl_cancle_save);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // The click appends the no-argument onDone after the earlier call and dismisses the
        // dialog.
        cancel.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("onDone(true)onDone()", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
