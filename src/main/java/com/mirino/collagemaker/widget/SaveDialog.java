/*
 * A modal save-progress dialog that can also show a native ad. The constructor starts loading two
 * native-ad layouts. show() places the first loaded one in the ad container, preferring the fbAd
 * layout over the batNativeAd layout. It then runs a Timer that moves the progress bar to 100 and
 * reports through SaveDialogListener. With an ad shown, the dialog stays open with "Saved" and a
 * cancel control that dismisses it and calls onDone(); without one, it reports onDone(false) and
 * dismisses itself. Callers must call resetProgress between shows, because the timer continues
 * from the bar's current value.
 */
package com.mirino.collagemaker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ad.view_bat_native_view;
import com.mirino.collagemaker.ad.view_fb_view;

import java.util.Timer;
import java.util.TimerTask;

import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.view.view_native_layout;

public class SaveDialog {

    /**
     * onDone(boolean) fires when the progress finishes and says whether an ad was displayed;
     * onDone() fires only from the cancel control.
     */
    public interface SaveDialogListener {
        void onDone(boolean adShown);

        void onDone();
    }

    view_bat_native_view batNativeAd;
    /**
     * Replaced on every show, so the cancel control always reports to the most recent caller.
     */
    private SaveDialogListener listener;
    private Context context;
    private AlertDialog dialog;
    private View contentView;
    private ProgressBar progressBar;
    private Timer timer;
    private TextView progressText;
    private NativeAdManagerInterface fbAd;
    private view_native_layout batLayout;
    private view_native_layout fbLayout;
    private FrameLayout adContainer;
    private FrameLayout cancelContainer;

    public SaveDialog(Context context) {
        this.context = context;
        // The ads are set up first, so both ad loads start when the object is built, before show
        // checks getIsSuccess.
        initAds();
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        contentView = View.inflate(context, R.layout.layout_dialog_save, null);
        progressBar = (ProgressBar) contentView
                .findViewById(R.id.pb_save);
        progressText = (TextView) contentView.findViewById(R.id.tv_save_progress);
        adContainer = (FrameLayout) contentView.findViewById(R.id.ly_save_nativead);
        cancelContainer = (FrameLayout) contentView.findViewById(R.id.fl_cancle_save);
        // The cancel control stays hidden until the progress finishes with an ad on screen.
        cancelContainer.setVisibility(View.GONE);
        cancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveDialog.this.onCancel();
            }
        });
        dialog = builder.create();
    }


    private void initAds() {
        batLayout = new view_native_layout(context);
        fbLayout = new view_native_layout(context);
        batNativeAd = new view_bat_native_view(context, "YOUR_BATMOBI_PLACEMENT_ID", NativeAdManagerInterface.NativeAdStyle.SAVE);
        fbAd = new view_fb_view(context, "YOUR_FACEBOOK_PLACEMENT_ID", NativeAdManagerInterface.NativeAdStyle.SAVE);
        batLayout.addNativeAdManager(batNativeAd);
        fbLayout.addNativeAdManager(fbAd);
        fbLayout.loadAd();
        batLayout.loadAd();
    }


    /**
     * Stops batNativeAd's retries, closes the dialog and reports the no-argument onDone; this is
     * the only path to that callback.
     */
    private void onCancel() {
        if (batNativeAd != null) {
            batNativeAd.cancelRetry();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * Needed before each new show: the timer adds 1 to whatever the bar holds, so a bar left at
     * 100 would finish on the first tick.
     */
    public void resetProgress() {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    public void show(final SaveDialogListener listener) {
        this.listener = listener;
        boolean hasAd = false;
        // The same two ad layouts are re-added on every show, and an Android view can have only
        // one parent, so the container is emptied first.
        adContainer.removeAllViews();
        cancelContainer.setVisibility(View.GONE);
        // 隐藏取消按钮
        if (fbAd != null && fbAd.getIsSuccess()) {
            adContainer.addView(fbLayout);
            fbLayout.setIsLoop(false);
            fbLayout.showAd();
            adContainer.setVisibility(View.VISIBLE);
            hasAd = true;
            Log.e("tag", "facebook ad");
        } else if (batNativeAd != null && batNativeAd.getIsSuccess()){
            adContainer.addView(batLayout);
            batLayout.setIsLoop(false);
            batLayout.showAd();
            adContainer.setVisibility(View.VISIBLE);
            hasAd = true;
            Log.e("tag", "batmobi ad");
        } else {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            Log.e("tag", "no ad");
        }
        // A final copy, so the TimerTask can capture which branch was taken.
        final boolean adShown = hasAd;
        // A new Timer for each show; the previous one has cancelled itself on reaching the end.
        timer = new Timer();
        // advance the progress by one percent every 50 ms
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Worked timing from 0: the first tick at 50 ms sets 1, tick 100 sets 100, and
                // tick 101 computes 101 and takes the else branch, so completion arrives about 101
                // × 50 = 5050 ms after show.
                int nowProgress = progressBar.getProgress();
                final int next = nowProgress + 1;
                if (next <= 100 && next > 0) {
                    progressBar.setProgress(next);
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressText.setText(next + "%");
                        }
                    });
                } else {
                    // Cancelling inside run stops any further ticks, so the listener is notified
                    // once per show.
                    timer.cancel();
                    if (listener != null) {
                        if (adShown) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With an ad, the dialog stays up showing "Saved" and reveals
                                    // the cancel control, which is then the only way to close it.
                                    listener.onDone(true);
                                    progressText.setText("Saved");
                                    cancelContainer.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDone(false);
                                    // Without an ad, the dialog closes as soon as the listener has
                                    // been told.
                                    dialog.dismiss();
                                    cancelContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }
        }, 50, 50);
        // Back and outside touches can't close the dialog; only the timer path or the cancel
        // control can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the inflated layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(contentView);
    }
}
