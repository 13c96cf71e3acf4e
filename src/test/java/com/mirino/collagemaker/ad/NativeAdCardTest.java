/*
 * Checks that the two native ad cards, view_fb_view and view_bat_native_view, either bind a filled
 * ad or stay hidden when there is no fill. A filled ad must land in the shared card ids big_ad,
 * card_name, card__des, card_btn and card_icon. Results are reported through
 * NativeAdLoadSuccessListener, and load records each callback into calls. load starts loadAd and
 * idles the looper so the result is in before any assertion.
 */
package com.mirino.collagemaker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ThemedActivity;
import com.welriren.Ad;
import com.welriren.MntLib;

import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdManagerInterface.NativeAdStyle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCardTest {

    private final StringBuilder calls = new StringBuilder();

    /**
     * T is bounded as both a View and a NativeAdManagerInterface. One helper can therefore take
     * either card and return it typed for view lookups and ad calls alike.
     */
    private <T extends View & NativeAdManagerInterface> T load(T card) {
        card.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
                calls.append("success ");
            }

            @Override
            public void onFail() {
                calls.append("fail ");
            }

            @Override
            public void onClick(String name) {
            }
        });
        card.loadAd();
        ShadowLooper.idleMainLooper();
        return card;
    }

    private String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * The 8×8 size lets the loaded icon be identified later by its width.
     */
    private static Bitmap icon() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        return bitmap;
    }

    @Test
    public void facebookCardBindsAFilledAd() {
        AppCompatActivity activity = ThemedActivity.start();
        NativeAd.fillNextLoad("Fb title", "Fb body", "Open", icon());
        // This card is loaded before it is added to the activity, while the other test adds its
        // card first. Both orders are expected to bind.
        view_fb_view card = load(new view_fb_view(activity, "fb_card", NativeAdStyle.SHARE));
        activity.setContentView(card);

        assertTrue(card.getIsSuccess());
        assertEquals(View.VISIBLE, card.findViewById(R.id.big_ad).getVisibility());
        assertEquals("Fb title", text(card, R.id.card_name));
        assertEquals("Fb body", text(card, R.id.card__des));
        assertEquals("Open", text(card, R.id.card_btn));
        assertNotNull(((ImageView) card.findViewById(R.id.card_icon)).getDrawable());
        assertEquals("success ", calls.toString());
    }

    @Test
    public void batmobiCardBindsAFilledAd() throws Exception {
        AppCompatActivity activity = ThemedActivity.start();
        File file = new File(activity.getCacheDir(), "icon.png");
        FileOutputStream out = new FileOutputStream(file);
        icon().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String uri = "file://" + file.getAbsolutePath();
        MntLib.fillNextLoad(new Ad("Bat title", "Bat text", "Get", uri, uri));
        view_bat_native_view card = new view_bat_native_view(activity, "bat_card", NativeAdStyle.SAVE);
        activity.setContentView(card);
        load(card);

        assertTrue(card.getIsSuccess());
        assertEquals("success ", calls.toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.big_ad).getVisibility());
        assertEquals("Bat title", text(card, R.id.card_name));
        assertEquals("Bat text", text(card, R.id.card__des));
        assertEquals("Get", text(card, R.id.card_btn));
        ImageView iconView = (ImageView) card.findViewById(R.id.card_icon);
        // The icon can arrive after the text, so this polls for up to 10 seconds, idling the
        // looper each round, until a drawable is set.
        long end = System.currentTimeMillis() + 10000;
        while (iconView.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A width of 8 shows that the drawable is the written icon at its full size.
        assertEquals(8, ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noFillReportsFailureAndLeavesBothCardsHidden() {
        AppCompatActivity activity = ThemedActivity.start();
        // No fill is queued, so both loads fail: calls reads "fail fail " in load order. big_ad
        // must be GONE, not merely invisible.
        View fbCard = load(new view_fb_view(activity, "fb_empty", NativeAdStyle.BACK));
        View batCard = load(new view_bat_native_view(activity, "bat_empty", NativeAdStyle.BACK));

        assertEquals("fail fail ", calls.toString());
        assertFalse(((NativeAdManagerInterface) fbCard).getIsSuccess());
        assertFalse(((NativeAdManagerInterface) batCard).getIsSuccess());
        assertEquals(View.GONE, fbCard.findViewById(R.id.big_ad).getVisibility());
        assertEquals(View.GONE, batCard.findViewById(R.id.big_ad).getVisibility());
    }
}
