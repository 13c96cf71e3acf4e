package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;

/** Stand-in for Facebook Audience Network's NativeAd: loads report NO_FILL unless a test called fillNextLoad. */
public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ICON, IMAGE;
        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    /** The ad's icon; here it holds the bitmap the test gave. */
    public static class Image {
        final Bitmap bitmap;

        Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private static String[] nextFill;
    private static Bitmap nextIcon;

    private AdListener listener;
    private String[] texts;
    private Image icon;
    private View registeredView;

    /** Makes the next load of any placement fill with these values (for tests). */
    public static void fillNextLoad(String title, String body, String callToAction, Bitmap icon) {
        nextFill = new String[] {title, body, callToAction};
        nextIcon = icon;
    }

    /**
     * The held bitmap is shown at once, whereas the real SDK downloads the image from its URL.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageBitmap(image == null ? null : image.bitmap);
    }

    /**
     * The context and placement id are ignored here; the real SDK requests an ad for the
     * placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        final String[] fill = nextFill;
        final Bitmap fillIcon = nextIcon;
        nextFill = null;
        nextIcon = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill != null) {
                texts = fill;
                icon = new Image(fillIcon);
            }
            if (listener == null) {
                return;
            }
            if (fill != null) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return texts != null;
    }

    public String getAdTitle() {
        return texts[0];
    }

    public String getAdBody() {
        return texts[1];
    }

    public String getAdCallToAction() {
        return texts[2];
    }

    public Image getAdIcon() {
        return icon;
    }

    /** A click on the view is reported as the ad's click. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    /**
     * Empty here, so the touch listener never sees a touch; the real SDK passes touches on the
     * registered view to it.
     */
    public void setOnTouchListener(View.OnTouchListener touchListener) {
    }

    public void destroy() {
        unregisterView();
        listener = null;
        texts = null;
    }
}
