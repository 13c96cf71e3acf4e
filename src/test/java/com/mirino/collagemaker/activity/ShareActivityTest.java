/*
 * Drives ShareActivity through its share, save, home and back buttons and checks the intents it
 * starts, the text it shows and whether it finishes. startShare puts the image as the "uri" extra
 * before setup, so every button works on the same image. Robolectric records started activities
 * instead of launching them, so each click is followed by getNextStartedActivity to read the
 * intent it produced.
 */
package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.mirino.collagemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private static final String IMAGE = "file:///sdcard/Pictures/collage.jpg";

    /**
     * The extra is left out when uri is null, so a test can open the screen with no image at all.
     * setup runs create, start and resume, so the views are ready to click.
     */
    private static ShareActivity startShare(String uri) {
        Intent intent = new Intent();
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareTargetsSendTheImage() {
        ShareActivity share = startShare(IMAGE);
        // With no matching package installed, the click is expected to wrap an ACTION_SEND in a
        // system chooser, with the SEND intent carried as EXTRA_INTENT.
        share.findViewById(R.id.share_whatsapp).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(IMAGE), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // After the package is added to the shadow package manager, the same button is expected to
        // skip the chooser and target that package directly.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.share_whatsapp).performClick();
        Intent direct = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(Uri.parse(IMAGE), direct.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveShowsWhereTheImageIs() {
        ShareActivity share = startShare(IMAGE);
        share.findViewById(R.id.share_save).performClick();
        ShadowLooper.idleMainLooper();
        // The expected text is the save_path string followed by the URI's path. For this image
        // that is the prefix plus "/sdcard/Pictures/collage.jpg".
        String expected = share.getString(R.string.save_path) + "/sdcard/Pictures/collage.jpg";
        assertNotNull(HomeActivityTest.findText(share.getWindow().getDecorView(), expected));
    }

    @Test
    public void homeReturnsWithoutStartupLayerAndBackFinishes() {
        ShareActivity share = startShare(IMAGE);
        share.findViewById(R.id.share_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP is required and isShowStart must be false, so home is reused without its
        // startup layer. The share screen itself stays open.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(home.getBooleanExtra("isShowStart", true));
        assertFalse(share.isFinishing());

        share.findViewById(R.id.share_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void withoutImageToastsAndBackAsksFirst() {
        ShareActivity share = startShare(null);
        assertEquals(share.getString(R.string.photoSaveFail), ShadowToast.getTextOfLatestToast());

        // With no image, back must first ask. Only the dialog's positive button, once the looper
        // has run, finishes the activity.
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = HomeActivityTest.latestShowingDialog();
        assertFalse(share.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(share.isFinishing());
    }
}
