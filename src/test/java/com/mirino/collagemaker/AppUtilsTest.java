/*
 * Robolectric tests for three small helpers: the exit confirmation dialog, the styled snackbar and
 * a stored ad-use value. Each UI test starts a themed AppCompat screen through ThemedActivity,
 * drives it, and then idles the main looper so that posted dismissals and the snackbar's display
 * have run before anything is asserted. The exit test shows the dialog twice because the cancel
 * path dismisses the first instance, and the positive path needs a new one.
 */
package com.mirino.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Shows the dialog and takes it as Robolectric's latest dialog. It must be showing here, so a
     * later isShowing of false proves that a button closed it.
     */
    private AlertDialog showExitDialog(AppCompatActivity activity) {
        AppUtils.showExitDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitDialogYesFinishesAndCancelOnlyCloses() {
        AppCompatActivity activity = ThemedActivity.start();
        AlertDialog dialog = showExitDialog(activity);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.com_back_message), message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted to the main looper, so the looper is idled before checking that
        // the dialog closed while the screen keeps running.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = showExitDialog(activity);
        assertEquals(activity.getString(R.string.com_back_yes),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snackbarShowsTheTextInWhiteOnTheGradientBar() {
        AppCompatActivity activity = ThemedActivity.start();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        AppUtils.showSnackbar(anchor, "press back again", Snackbar.LENGTH_SHORT);
        ShadowLooper.idleMainLooper();

        // The snackbar is added to the content frame after the anchor view, so it is expected at
        // child 1, with the anchor at child 0.
        View bar = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertNotNull(bar);
        TextView text = bar.findViewById(R.id.snackbar_text);
        assertEquals("press back again", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Only the drawable classes are compared, because two loads of the same background are
        // distinct objects.
        assertEquals(RuntimeEnvironment.getApplication().getDrawable(R.drawable.bg_gradient_bar).getClass(),
                bar.getBackground().getClass());
    }

    @Test
    public void appAdUseReadsWhatCallUseStored() {
        AdConfig config = AdConfig.getInstance();
        // Before any setCallUse, the value reads as "0". After "1" is stored, getAppAdUse returns
        // it, so it reads what setCallUse wrote.
        assertEquals("0", config.getAppAdUse(RuntimeEnvironment.getApplication()));
        config.setCallUse(RuntimeEnvironment.getApplication(), "1");
        assertEquals("1", config.getAppAdUse(RuntimeEnvironment.getApplication()));
    }
}
