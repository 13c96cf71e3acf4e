/*
 * Builds a horizontal strip of blurred-background controls and turns taps and seek bar movement
 * into calls on one listener. The host pushes state back in through setBlurImage, setImgAddVisible
 * and setBlurSeekBarRatio. Every callback checks the listener first, so the bar is harmless before
 * a listener is set and after dispose clears it. The static button helper is shared with
 * FreePlateBar so both bars style their labels alike.
 */
package com.mirino.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** Blurred background: close, the blur source image, a pick-image button and the strength seek bar. */
public class FreeBlurBar extends LinearLayout {

    public interface OnFreedomBlurStyleListener {
        void onBlurRatioChanged(float ratio);

        void onBlurClose();

        void onBlurImagePick();
    }

    private OnFreedomBlurStyleListener listener;
    private final ImageView blurImage;
    private final TextView imgAdd;
    private final SeekBar seekBar;

    public FreeBlurBar(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#263238"));
        setGravity(Gravity.CENTER_VERTICAL);
        // The close button, the image and the pick button all use this one 48 dp square, converted
        // to pixels.
        int size = ScreenInfoUtil.dip2px(context, 48f);
        addView(button(context, "X", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlurClose();
                }
            }
        }), new LayoutParams(size, size));
        blurImage = new ImageView(context);
        blurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(blurImage, new LayoutParams(size, size));
        imgAdd = button(context, "+", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlurImagePick();
                }
            }
        });
        addView(imgAdd, new LayoutParams(size, size));
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        // Progress runs 0 to 100 and starts at 20; it is set before the change listener is
        // attached, so the starting value is never reported.
        seekBar.setProgress(20);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress becomes a 0..1 ratio, e.g. 35 is reported as 0.35;
                    // setBlurSeekBarRatio moves the bar too, so programmatic changes also reach
                    // the listener when the progress changes.
                    listener.onBlurRatioChanged(progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Width 0 with weight 1 gives the seek bar all the width left after the three fixed
        // squares.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** A label on a grey ground (FreePlateBar's too). */
    static TextView button(Context context, String label, OnClickListener click) {
        TextView button = StickerNewBarView.button(context, label, click);
        button.setBackgroundColor(Color.parseColor("#546E7A"));
        return button;
    }

    public void setOnFreedomBlurStyleListener(OnFreedomBlurStyleListener listener) {
        this.listener = listener;
    }

    public void setBlurImage(Bitmap bitmap) {
        blurImage.setImageBitmap(bitmap);
    }

    public void setImgAddVisible(boolean visible) {
        imgAdd.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes the raw 0..100 progress, not a ratio, e.g. 50 for a half-strength blur.
     */
    public void setBlurSeekBarRatio(int progress) {
        seekBar.setProgress(progress);
    }

    public void dispose() {
        // The listener and the shown bitmap reference go first, then the child views; the
        // constructor is the only place views are added, so the bar is not usable afterwards.
        listener = null;
        blurImage.setImageBitmap(null);
        removeAllViews();
    }
}
