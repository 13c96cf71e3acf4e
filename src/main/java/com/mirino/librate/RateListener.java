/*
 * Handles clicks on the rate dialog's two buttons. Any button closes the dialog. Only the positive
 * one marks the prompt done and opens the market page or a mail composer, depending on the
 * feedback mode stored by RateHelper.
 */
package com.mirino.librate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mirino.collagemaker.R;

/**
 * Answers the rate dialog for an activity: yes opens the app's market page, or a feedback mail in
 * feedback mode, and ends the prompts; later just closes it.
 */
public class RateListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public RateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        // The prompt is marked done before the launch, so it stays off even when nothing can
        // handle the intent.
        RateHelper.setDone(activity);
        Intent intent;
        if (RateHelper.getFeedbackMode(activity) == 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        } else {
            // In feedback mode a mail composer opens with the app name as subject; the address is
            // left empty.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
