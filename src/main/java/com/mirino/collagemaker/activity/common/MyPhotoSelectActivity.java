/*
 * Photo picker screen that passes the chosen photos to a collage editor and shows a banner ad.
 * onCreate wires a clear-all control, then finds the ad container and loads the banner. When the
 * base selector reports a choice, onPhotosChosen turns each Uri into a string and sends the list
 * under the "uris" extra. It reuses the launching intent, so that intent's other extras,
 * "collage_style" among them, go on to the editor.
 */
package com.mirino.collagemaker.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.MainActivity;
import com.mirino.collagemaker.activity.free.FreeCollageActivity;
import com.mirino.collagemaker.ad.view_fb_view;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sysphotoselector.CommonPhotoSelectorActivity;
import org.cyvirix.lib.sysphotoselector.PhotoSelectionManager;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;

public class MyPhotoSelectActivity extends CommonPhotoSelectorActivity{
    view_fb_view adView;
    FrameLayout adContainer;

    /**
     * Needs adContainer to be set, so onCreate assigns it just before calling this.
     */
    private void loadBannerAd() {
        adView = new view_fb_view(this, "YOUR_FB_PLACEMENT_ID",
                NativeAdManagerInterface.NativeAdStyle.BANNER);
        adView.initView();
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onPhotosChosen(List<Uri> photoUris)
    {
        dismissProcessDialog();
        ArrayList<String> uris = new ArrayList<String>();
        // The incoming intent is retargeted rather than replaced, which keeps every extra the
        // caller put on it.
        Intent intent = getIntent();
        String collageStyle = intent.getStringExtra("collage_style");

        // The match is exact and case-sensitive. A missing extra or any other value, such as
        // "collage", goes to FreeCollageActivity.
        if("Collage".equals(collageStyle)) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, FreeCollageActivity.class);
        }
        for(int i = 0;i < photoUris.size();i ++)
        {
            uris.add(photoUris.get(i).toString());
        }
        // With an empty selection nothing is launched and the picker stays open, so the user can
        // pick again.
        if(uris.size() != 0)
        {
            intent.putStringArrayListExtra("uris", uris);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ly_removeall).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing has to reset four places together: the selected strip, the shared
                // PhotoSelectionManager, the grid adapter and the counter text, which is formatted
                // with 0.
                selectedPhotosView.removeAll();
                PhotoSelectionManager.getInstance().clear();
                photoAdapter.notifyDataSetChanged();
                String numberTemplate = getResources().getString(R.string.photoselector_common_photo_selected_number);
                String selnumber = String.format(numberTemplate, 0);
                selectedNumberText.setText(selnumber);
            }
        });
        adContainer = (FrameLayout)findViewById(R.id.ad_container);
        loadBannerAd();
    }
}
