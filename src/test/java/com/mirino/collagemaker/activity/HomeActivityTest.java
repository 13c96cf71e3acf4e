/*
 * Robolectric tests of the home screen. They cover the startup layer and its timed hand-off to
 * either a rate prompt or a due interstitial, the banner size, sharing, the one-time home button,
 * the two-press back exit, the tiles that open the photo picker with a collage style, the
 * recommended-app slot read from files on external storage, and the background row. Helpers start
 * HomeActivity with or without the startup layer, return the latest dialog that is still showing,
 * and search a view tree for a text. Several tests seed app-wide state, such as a recorded share
 * or the first-use time, before starting the screen.
 */
package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ad.AdControl;
import com.mirino.collagemaker.application.AppUseInfo;
import com.mirino.collagemaker.activity.common.MyPhotoSelectActivity;
import com.mirino.libfreecollage.Application.AppSettings;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.res.bg.manager.BgItemManager;
import com.mirino.librate.RateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cyvirix.lib.encode.Encoder;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {

    /**
     * Only false is ever put as an extra, so with showStart true the extra is absent, and the
     * screen then shows its startup layer, as the first test checks.
     */
    static HomeActivity startHome(boolean showStart) {
        Intent intent = new Intent();
        if (!showStart) {
            intent.putExtra("isShowStart", false);
        }
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Returns null both when no dialog was shown and when the latest one is already dismissed, so
     * a prompt answered on an earlier start does not count.
     */
    static AlertDialog latestShowingDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string;
     * partial matches are not found.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startupLayerHidesAfterTwoSecondsThenRatePromptOnlyWhenDue() {
        HomeActivity home = startHome(true);
        View layer = home.findViewById(R.id.ly_startup);
        assertEquals(View.VISIBLE, layer.getVisibility());
        // The layer is still visible at 1900 ms and gone after 100 ms more, which pins the hide
        // delay at 2000 ms after setup.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, layer.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, layer.getVisibility());
        assertNull(latestShowingDialog());

        // A recorded share makes the rate prompt due, but on a start with the startup layer it
        // appears only after the layer hides.
        RateHelper.recordShare(RuntimeEnvironment.getApplication());
        startHome(true);
        assertNull(latestShowingDialog());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        AlertDialog rate = latestShowingDialog();
        TextView message = rate.findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.rate_message), message.getText().toString());
        // Answering the prompt with the negative button stops it, so the third start shows no
        // dialog even after the full delay.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        startHome(true);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(latestShowingDialog());
    }

    @Test
    public void dueLoadedInterstitialShowsInsteadOfTheRatePrompt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // First use set three hours back, a home pop rate of "100" and a recorded share make the
        // interstitial due. fillNextLoad makes the next load report success.
        AppUseInfo.setFirstUseTime(app, System.currentTimeMillis() - 3 * 60 * 60 * 1000);
        AdControl.setHomePopRate(app, "100");
        RateHelper.recordShare(app);
        InterstitialAd.fillNextLoad();
        HomeActivity home = startHome(true);
        // The ad is a private field of HomeActivity, so reflection reads it in order to watch its
        // loaded state.
        Field field = HomeActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(home);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(ad.isLoaded());
        // When the startup layer hides, the loaded ad is used up and isLoaded turns false, and no
        // rate prompt is showing, so the ad took the prompt's place.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(ad.isLoaded());
        assertNull(latestShowingDialog());
    }

    @Test
    public void withoutStartupLayerTheRatePromptComesAtOnce() {
        RateHelper.recordShare(RuntimeEnvironment.getApplication());
        HomeActivity home = startHome(false);
        // Without the startup layer, the due rate prompt is already showing after setup, with no
        // delay.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ly_startup).getVisibility());
        assertTrue(latestShowingDialog() != null);
    }

    @Test
    public void topBannerIsThreeQuartersOfTheScreenWidth() {
        HomeActivity home = startHome(false);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        // The banner height is set to three quarters of the screen width using integer math, so
        // 720 px wide at xhdpi gives 540.
        assertEquals(3 * width / 4, home.findViewById(R.id.home_top_main).getLayoutParams().height);
    }

    @Test
    public void shareSendsTheIntroductionAndLink() {
        HomeActivity home = startHome(false);
        home.findViewById(R.id.home_share).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND, whose text holds the introduction
        // and "here: " followed by the link.
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent text = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        String body = text.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains(home.getString(R.string.home_share_introduce)));
        assertTrue(body.contains("here: " + home.getString(R.string.home_share_url)));
    }

    @Test
    public void homeAdButtonHidesAfterOneTapAndStaysHidden() {
        HomeActivity home = startHome(false);
        View button = home.findViewById(R.id.home_home);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(View.INVISIBLE, button.getVisibility());
        // A fresh start also finds the button hidden, so the tap was stored beyond this activity
        // instance.
        assertEquals(View.INVISIBLE, startHome(false).findViewById(R.id.home_home).getVisibility());
    }

    private static void pressBack(HomeActivity home) {
        // A full press is sent as a down event and then an up event, and idling lets whatever the
        // press posted, the hint or the finish, take effect.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstBackShowsTheExitHintSecondBackLeaves() {
        HomeActivity home = startHome(false);
        pressBack(home);
        assertFalse(home.isFinishing());
        // The first back only puts the exit hint text somewhere in the window. The second back,
        // sent while that hint is up, finishes the screen.
        assertTrue(findText(home.getWindow().getDecorView(), home.getString(R.string.exit_hint)) != null);
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void mainAreaOpensThePickerPerStyleAndRatesEveryClick() {
        HomeActivity home = startHome(false);
        Context app = RuntimeEnvironment.getApplication();
        String[] styles = {"Collage", "Scrapbook"};
        int[] ids = {R.id.ly_collage, R.id.ly_free};
        // ly_collage opens MyPhotoSelectActivity with "Collage" and ly_free opens it with
        // "Scrapbook". getNextStartedActivity consumes each start, so the next loop pass sees only
        // its own.
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent picker = shadowOf(home).getNextStartedActivity();
            assertEquals(MyPhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(styles[i], picker.getStringExtra("collage_style"));
        }
        home.findViewById(R.id.ly_rate).performClick();
        assertTrue(latestShowingDialog() != null);
        // Each of the three tile clicks is counted in the "actions" value of the librate
        // preferences, and after the rate tile a dialog is showing.
        assertEquals(3, app.getSharedPreferences("librate", Context.MODE_PRIVATE).getInt("actions", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recommendedAppIsTheNextNotInstalledOneAndOpensItsMarketPage() throws Exception {
        // The recommended list and the icons are read as .pdata files under
        // .collagemaker/rec_button on external storage. An icon's file name is its icon key passed
        // through Encoder.encode, plus .pdata.
        File dir = new File(Environment.getExternalStorageDirectory(), ".collagemaker/rec_button");
        dir.mkdirs();
        FileOutputStream list = new FileOutputStream(new File(dir, "recommend_apps.pdata"));
        list.write(("[{\"packageName\":\"com.example.first\",\"name\":\"First\",\"iconKey\":\"first.png\"},"
                + "{\"packageName\":\"com.example.second\",\"name\":\"Second\",\"iconKey\":\"second.png\"}]").getBytes("UTF-8"));
        list.close();
        FileOutputStream icon = new FileOutputStream(new File(dir, Encoder.encode("second.png") + ".pdata"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        icon.close();
        // Marking the first package as installed makes the slot skip it and show Second, the next
        // entry that is not installed.
        PackageInfo first = new PackageInfo();
        first.packageName = "com.example.first";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(first);

        HomeActivity home = startHome(false);
        assertEquals("Second", ((TextView) home.findViewById(R.id.recommend_app_name)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.recommend_app_icon)).getDrawable());
        home.findViewById(R.id.recommend_description).performClick();
        // The market page is started through the application context, so the started intent is
        // read from the application's shadow.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.second", market.getDataString());
    }

    @Test
    public void freeBackgroundTapKeepsItAndOpensThePickerInFreeStyle() {
        HomeActivity home = startHome(false);
        WBHorizontalListView row = home.findViewById(R.id.home_hot_horizontal_listview);
        // The expected list comes from a BgItemManager built with the same arguments, so the row's
        // adapter must hold exactly that many items.
        List<BgItem> items = new BgItemManager(home, 19).getBgItems();
        assertEquals(items.size(), row.getAdapter().getCount());
        // Tapping position 2 stores that item's background as the selected one and opens the
        // picker in "Free" style.
        row.performItemClick(null, 2, 0);
        assertEquals(items.get(2).getBgRes(), AppSettings.getSelectedBgName());
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(MyPhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Free", picker.getStringExtra("collage_style"));
    }
}
