/*
 * Builds a view_native_layout holding a Facebook card and a Batmobi card and checks which card it
 * shows and which callbacks reach its interface. startLayout wires everything in the order the
 * screens use and then idles the main looper once, so load results the ad SDKs post have run
 * before any assert. Each test primes its fills before calling startLayout.
 */
package org.cyvirix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ThemedActivity;
import com.mirino.collagemaker.ad.view_bat_native_view;
import com.mirino.collagemaker.ad.view_fb_view;
import com.welriren.Ad;
import com.welriren.MntLib;

import org.cyvirix.libnativemanager.NativeAdManagerInterface.NativeAdStyle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeLayoutTest {

    /**
     * Every callback appends a word and a space, so both the order and the number of callbacks can
     * be compared as one string.
     */
    private final StringBuilder calls = new StringBuilder();
    private view_fb_view fbCard;
    private view_bat_native_view batCard;

    /** Joined as the screens do: Facebook first, then Batmobi, shown before any ad is in. */
    private view_native_layout startLayout() {
        AppCompatActivity activity = ThemedActivity.start();
        fbCard = new view_fb_view(activity, "layout_fb", NativeAdStyle.SAVE);
        batCard = new view_bat_native_view(activity, "layout_bat", NativeAdStyle.SAVE);
        view_native_layout layout = new view_native_layout(activity);
        layout.addNativeAdManager(fbCard);
        layout.addNativeAdManager(batCard);
        activity.setContentView(layout);
        layout.setAdStyle(NativeAdStyle.SAVE);
        layout.loadAd();
        layout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeAdManagerLayoutInterface() {
            @Override
            public void onSuccess() {
                calls.append("success ");
            }

            @Override
            public void onFailed(String message) {
                calls.append("failed ");
            }

            @Override
            public void onClick(String adName) {
                calls.append("click:").append(adName).append(' ');
            }
        });
        // Looping is turned off, and the no-fill test then expects exactly one failed report.
        layout.setIsLoop(false);
        layout.showAd();
        // Runs work posted to the main looper, such as the Facebook NativeAd's load result, after
        // the listener is in place.
        ShadowLooper.idleMainLooper();
        return layout;
    }

    @Test
    public void theFirstUnitThatLoadedIsShownEvenWhenAnEarlierOneFailed() {
        // Only the Batmobi load is filled, and the Facebook card, never primed, gets no fill. The
        // Batmobi card is still the single child shown, after one success.
        MntLib.fillNextLoad(new Ad("Bat", "Text", "Get", "file:///none.png", "file:///none.png"));
        view_native_layout layout = startLayout();

        assertEquals("success ", calls.toString());
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(1, layout.getChildCount());
        assertSame(batCard, layout.getChildAt(0));

        batCard.findViewById(R.id.big_ad).performClick();
        // The click on the Batmobi card's big_ad view reaches onClick with the name Batmobi.
        assertEquals("success click:Batmobi ", calls.toString());
    }

    @Test
    public void withNoUnitLoadedTheLayoutHidesAndReportsOneFailure() {
        // Nothing is primed, so every unit fails to load.
        view_native_layout layout = startLayout();

        assertEquals("failed ", calls.toString());
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(0, layout.getChildCount());
    }
}
