package com.mirino.collagemaker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ThemedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendViewTest {

    private String text(AppRecommendView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theButtonAdChainShowsTheAdThatLoaded() {
        AppCompatActivity activity = ThemedActivity.start();
        AppRecommendView view = new AppRecommendView(activity);
        activity.setContentView(view);
        view.setmActivity(activity);

        NativeAd.fillNextLoad("Fb app", "Fb text", "Install", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        view.loadAds();
        ShadowLooper.idleMainLooper();

        assertEquals("Fb app", text(view, R.id.recommend_app_name));
        assertEquals("Fb text", text(view, R.id.recommend_app_desc));
        assertEquals("Install", text(view, R.id.btnView));
        assertNotNull(((ImageView) view.findViewById(R.id.recommend_app_icon)).getDrawable());
    }
}
