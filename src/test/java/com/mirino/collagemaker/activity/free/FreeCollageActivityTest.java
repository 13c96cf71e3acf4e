/*
 * Checks FreeCollageActivity by rendering FreeView and sampling pixels at fractional positions.
 * start opens the editor through FreeTestUtil with four colours and idles until loading settles.
 * pixel renders afresh on every call, so each read reflects the latest change. Tool panels are
 * swapped into bottom_toolbar_second and read through panel, while tool clicks a named button on
 * the common bar and waits. The remembered background in AppSettings outlives a test, which is why
 * tearDown clears it.
 */
package com.mirino.collagemaker.activity.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.ad.AdControl;
import com.mirino.libcollage.CollageUtil;
import com.mirino.libfreecollage.Application.AppSettings;
import com.mirino.libfreecollage.FreeTestUtil;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.view.FreeView;
import com.mirino.libfreecollage.widget.free.FreeBlurBar;
import com.mirino.libfreecollage.widget.free.FreePhotoEditorBar;
import com.mirino.libfreecollage.widget.free.FreePlateBar;

import java.io.FileInputStream;

import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode gives Bitmap rendering real pixel values, which every colour assertion here
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageActivityTest {

    private FreeCollageActivity activity;
    private FreeView freeView;

    @After
    public void tearDown() {
        // The background choice persists beyond one test. It is reset to null so later tests start
        // on the default.
        AppSettings.setFreeBg(null);
    }

    /** Opens the editor with red/blue and green photos (see FreeTestUtil.photos). */
    private void start() throws Exception {
        activity = FreeTestUtil.open(FreeCollageActivity.class, Color.RED, Color.BLUE, Color.GREEN, Color.GREEN);
        freeView = (FreeView) activity.findViewById(R.id.freeView);
        FreeTestUtil.idleFor(500);
    }

    /**
     * x and y are fractions of the rendered bitmap, so on a 1000-pixel-wide render x = 0.75 reads
     * column 750.
     */
    private int pixel(float x, float y) {
        Bitmap out = FreeTestUtil.render(freeView);
        return out.getPixel((int) (x * out.getWidth()), (int) (y * out.getHeight()));
    }

    /**
     * The expected background colour is the top-left pixel of the named item's own bitmap. tall
     * selects the bitmap used for the taller ratio.
     */
    private int bgColor(String name, boolean tall) {
        return new BgItem(activity, name, false, false).getBgBitmap(tall).getPixel(0, 0);
    }

    /**
     * Returns null when no panel is open, which the editor test uses to confirm that a panel
     * closed.
     */
    private View panel() {
        return ((ViewGroup) activity.findViewById(R.id.bottom_toolbar_second)).getChildAt(0);
    }

    /**
     * The 400 ms idle lets the panel finish appearing and laying out before it is inspected.
     */
    private void tool(String name) {
        FreeTestUtil.click(activity.findViewById(R.id.viewfreecommonbar), name);
        FreeTestUtil.idleFor(400);
    }

    /**
     * Items sit inside the first child of the bar's HorizontalScrollView, so index picks the nth
     * item view.
     */
    private static void clickItem(View bar, int index) {
        ((ViewGroup) FreeTestUtil.find(bar, HorizontalScrollView.class).getChildAt(0)).getChildAt(index).performClick();
    }

    @Test
    public void opensWithThePhotosOnTheRememberedBackground() throws Exception {
        AppSettings.setFreeBg("bg2");
        start();
        // Four colours are expected to make two photos, hence two free stickers. The corner pixel
        // must equal bg2's own colour, which proves the remembered background was loaded.
        assertEquals(2, freeView.getStickerFreeCount());
        assertEquals(bgColor("bg2", false), pixel(0.01f, 0.01f));
        assertTrue(FreeTestUtil.near(pixel(0.3f, 0.55f), Color.BLUE));
        assertTrue(FreeTestUtil.near(pixel(0.75f, 0.5f), Color.GREEN));
    }

    @Test
    public void randomAndLayoutBarRelayThePhotos() throws Exception {
        start();
        activity.findViewById(R.id.btnRandom).performClick();
        // Random must leave layout 0. Clicking "5" in the plate bar then selects compose index 4,
        // so the labels count from 1.
        assertNotEquals(0, freeView.getComposeIndex());
        tool("Layout");
        assertTrue(panel() instanceof FreePlateBar);
        FreeTestUtil.click(panel(), "5");
        assertEquals(4, freeView.getComposeIndex());
        assertTrue(FreeTestUtil.near(pixel(0.5f, 0.75f), Color.GREEN));
    }

    @Test
    public void ratioTogglesBetweenSquareAndFourByFive() throws Exception {
        start();
        tool("Ratio");
        ViewGroup.LayoutParams params = freeView.getLayoutParams();
        // For 4:5 the height is width × 1.25, so an 800-wide view should be 1000 tall, within 1
        // pixel. The background also switches to bg1's tall bitmap.
        assertEquals(params.width * 1.25f, params.height, 1);
        assertTrue(activity.findViewById(R.id.bt_item_ratio).isSelected());
        assertEquals(bgColor("bg1", true), pixel(0.01f, 0.01f));
        // A second Ratio press returns to square and clears the button's selected state.
        tool("Ratio");
        assertEquals(params.width, freeView.getLayoutParams().height);
        assertFalse(activity.findViewById(R.id.bt_item_ratio).isSelected());
    }

    @Test
    public void blurUsesTheFirstPhotoOrAPickedImageAtTheSeekBarsStrength() throws Exception {
        start();
        tool("Blur");
        assertTrue(panel() instanceof FreeBlurBar);
        // At strength 0 the sampled area keeps the first photo's red, and at 100 it must no longer
        // be near red, so the seek bar drives the blur amount.
        FreeTestUtil.find(panel(), SeekBar.class).setProgress(0);
        assertTrue(FreeTestUtil.near(pixel(0.45f, 0.2f), Color.RED));
        FreeTestUtil.find(panel(), SeekBar.class).setProgress(100);
        assertFalse(FreeTestUtil.near(pixel(0.45f, 0.2f), Color.RED));

        // "+" starts an image pick for result. Returning an all-green photo must turn the corner
        // green, showing the picked image replaces the first photo as the blur source.
        FreeTestUtil.click(panel(), "+");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse(FreeTestUtil.photos(activity, Color.GREEN, Color.GREEN).get(0));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(FreeTestUtil.near(pixel(0.01f, 0.01f), Color.GREEN));
    }

    @Test
    public void blurOpensBeforeAnyPhotoIsIn() throws Exception {
        // A single URI named none.png is passed, so the editor starts without a loaded photo. The
        // Blur panel must still open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCollageActivity.class);
        intent.putStringArrayListExtra("uris", new java.util.ArrayList<String>(java.util.Arrays.asList("file:///none.png")));
        activity = org.robolectric.Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
        FreeTestUtil.idleFor(500);
        tool("Blur");
        assertTrue(panel() instanceof FreeBlurBar);
    }

    @Test
    public void frameBordersEachPhoto() throws Exception {
        start();
        // Samples a point above the green photo's centre before and after choosing frame item 1.
        // The edge must change while the centre stays green, so the frame borders the photo
        // instead of recolouring it.
        int edge = pixel(0.75f, 0.5f - 0.33f * 0.45f);
        tool("Frame");
        clickItem(panel(), 1);
        assertNotEquals(edge, pixel(0.75f, 0.5f - 0.33f * 0.45f));
        assertTrue(FreeTestUtil.near(pixel(0.75f, 0.5f), Color.GREEN));
    }

    @Test
    public void filterBarFiltersAllPhotos() throws Exception {
        start();
        tool("Filter");
        clickItem(panel(), 1);
        // Filter item 1 applies to every photo, and both samples are expected to end with equal
        // channels: red equals blue in one and red equals green in the other.
        int blue = pixel(0.3f, 0.55f);
        int green = pixel(0.75f, 0.5f);
        assertEquals(Color.red(blue), Color.blue(blue));
        assertEquals(Color.red(green), Color.green(green));
    }

    @Test
    public void stickerBarAddsTheChosenSticker() throws Exception {
        start();
        tool("Sticker");
        // The sticker bar opens in highbarlayout, not in the bottom toolbar. Picking grid item 0
        // and confirming with OK must add exactly one sticker to the faces layer.
        View bar = ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildAt(0);
        GridView grid = FreeTestUtil.find(bar, GridView.class);
        grid.performItemClick(null, 0, 0);
        FreeTestUtil.click(bar, "OK");
        assertEquals(1, freeView.getSfcView_faces().getStickerCount());
    }

    @Test
    public void textLandsOnTheCollage() throws Exception {
        start();
        // Whole renders are compared before and after adding "Hi", so the check passes wherever
        // the text is drawn.
        Bitmap before = FreeTestUtil.render(freeView);
        InstaTextView3 text = (InstaTextView3) activity.findViewById(R.id.instaTextView);
        text.addText();
        FreeTestUtil.find(text, EditText.class).setText("Hi");
        FreeTestUtil.click(text, "OK");
        assertFalse(before.sameAs(FreeTestUtil.render(freeView)));
    }

    @Test
    public void backgroundListAppliesUnlocksWithProgressAndCloses() throws Exception {
        // A free-resource rate of "100" and a filled interstitial let the unlock path pass. Item 1
        // applies at once, while item 2 shows the download overlay until its progress reads "100".
        AdControl.setFreeResPopRate(RuntimeEnvironment.getApplication(), "100");
        com.google.android.gms.ads.InterstitialAd.fillNextLoad();
        start();
        WBHorizontalListView list = (WBHorizontalListView) activity.findViewById(R.id.imageBgList);
        View overlay = activity.findViewById(R.id.downlod_container_view);
        list.performItemClick(null, 1, 1);
        assertEquals(bgColor("bg2", false), pixel(0.01f, 0.01f));

        list.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TextView progress = (TextView) activity.findViewById(R.id.tv_download_progress);
        // Polls up to 600 times at 10 ms, about six seconds, idling the looper each round, because
        // progress advances over real time.
        for (int i = 0; i < 600 && !"100".contentEquals(progress.getText()); i++) {
            Thread.sleep(10);
            FreeTestUtil.idleFor(0);
        }
        // Apply hides the overlay with INVISIBLE, not GONE, and sets bg3.
        activity.findViewById(R.id.download_apply).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(bgColor("bg3", false), pixel(0.01f, 0.01f));

        // Item 5 also opens the overlay. Close must hide it without applying anything.
        list.performItemClick(null, 5, 5);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        activity.findViewById(R.id.img_download_close).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void tappedPhotoIsFilteredAndFlippedInItsEditor() throws Exception {
        start();
        // Tapping the left quarter selects the first photo and opens its editor bar. After Flip H
        // red is expected at (0.36, 0.42), and after Flip V at (0.36, 0.58).
        FreeTestUtil.tap(freeView, 0.25f * freeView.getWidth(), 0.5f * freeView.getHeight());
        FreeTestUtil.idleFor(400);
        View editor = panel();
        assertTrue(editor instanceof FreePhotoEditorBar);
        FreeTestUtil.click(editor, "Flip H");
        assertTrue(FreeTestUtil.near(pixel(0.36f, 0.42f), Color.RED));
        FreeTestUtil.click(editor, "Flip V");
        assertTrue(FreeTestUtil.near(pixel(0.36f, 0.58f), Color.RED));
        // A filter chosen in the editor changes only the tapped photo, so the green photo must
        // stay green.
        clickItem(editor, 1);
        int filtered = pixel(0.36f, 0.58f);
        assertEquals(Color.red(filtered), Color.blue(filtered));
        assertTrue(FreeTestUtil.near(pixel(0.75f, 0.5f), Color.GREEN));

        // X closes the editor. Tapping the photo again and then the point (2, 2) in pixels,
        // outside any photo, must also leave no panel open.
        FreeTestUtil.click(editor, "X");
        FreeTestUtil.idleFor(400);
        assertEquals(null, panel());
        FreeTestUtil.tap(freeView, 0.25f * freeView.getWidth(), 0.5f * freeView.getHeight());
        FreeTestUtil.idleFor(400);
        FreeTestUtil.tap(freeView, 2, 2);
        FreeTestUtil.idleFor(400);
        assertEquals(null, panel());
    }

    @Test
    public void shareSavesAJpegAndOpensTheShareScreenWithItsUri() throws Exception {
        start();
        // Saving takes real time, so the loop waits up to 800 rounds of 10 ms for the
        // ShareActivity intent to be started.
        FreeTestUtil.click(activity.findViewById(R.id.templateTopBar), "Share");
        Intent share = null;
        for (int i = 0; i < 800 && share == null; i++) {
            Thread.sleep(10);
            FreeTestUtil.idleFor(10);
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri uri = Uri.parse(share.getStringExtra("uri"));
        // The uri extra must be a .jpg path, and the decoded file's width must equal CollageUtil's
        // size for "middle".
        assertTrue(uri.getPath().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(uri.getPath()));
        assertEquals(CollageUtil.getSizeType("middle"), saved.getWidth());
    }

    @Test
    public void backClosesTextEditorThenPanelThenOverlayThenAsksToExit() throws Exception {
        start();
        InstaTextView3 text = (InstaTextView3) activity.findViewById(R.id.instaTextView);
        tool("Sticker");
        text.addText();
        // Each back press goes through onKeyDown and closes one layer in turn. First the text
        // editor goes (no EditText left), then the sticker panel (highbarlayout empties), then the
        // download overlay.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(null, FreeTestUtil.find(text, EditText.class));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());

        ((WBHorizontalListView) activity.findViewById(R.id.imageBgList)).performItemClick(null, 2, 2);
        View overlay = activity.findViewById(R.id.downlod_container_view);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // With nothing left open, back shows an exit dialog, and its positive button finishes the
        // activity once the looper runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        android.support.v7.app.AlertDialog exit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FreeTestUtil.idleFor(0);
        assertTrue(activity.isFinishing());
    }
}
