/*
 * Inflates a row of share buttons and tags each one with the package of its target app. A click
 * builds an image send intent for the stored URI. When the tagged app is installed, the intent
 * goes straight to it; otherwise the system chooser opens. setActivity and setShareUri must be
 * called before any click.
 */
package com.mirino.collagemaker.widget.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.application.AppLauncher;

/**
 * Row of share targets for the saved image. A target app that is installed gets the image
 * directly; "more" and missing apps go through the system chooser.
 */
public class ShareToView extends LinearLayout implements View.OnClickListener {
    private static final int[] TARGET_IDS = {R.id.share_instagram, R.id.share_facebook, R.id.share_whatsapp, R.id.share_more};
    /**
     * Parallel to TARGET_IDS; the last button has no package.
     */
    private static final String[] TARGET_PACKAGES = {"com.instagram.android", "com.facebook.katana", "com.whatsapp", null};

    private Activity activity;
    private Uri shareUri;

    public ShareToView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_share_to, this, true);
        for (int i = 0; i < TARGET_IDS.length; i++) {
            View target = findViewById(TARGET_IDS[i]);
            target.setTag(TARGET_PACKAGES[i]);
            target.setOnClickListener(this);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShareUri(Uri uri) {
        this.shareUri = uri;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lets the receiving app read the content URI without holding a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String packageName = (String) v.getTag();
        // Whenever isAppInstalled returns false, the intent goes to the chooser instead.
        if (AppLauncher.isAppInstalled(packageName)) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
        }
    }
}
