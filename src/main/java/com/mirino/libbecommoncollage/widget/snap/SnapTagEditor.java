/*
 * Builds a bottom-aligned, horizontally scrolling row: an edit button, one icon per SnapTagStore
 * tag in store order, and a done button, each tap going to the TagNewListener. Choosing a tag
 * first hides the soft keyboard of the given field. The editor keeps the icon bitmaps it shows so
 * that dispose can recycle them. onKeyboardSizeChanged resizes the editor so that the row rides on
 * the keyboard.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/** The tag chooser under the caption field: edit, one icon per tag, done. */
public class SnapTagEditor extends FrameLayout {

    public interface TagNewListener {
        void onEditTag();

        void onTagSelected(ResourceItem resource);

        void onDone();
    }

    private TagNewListener listener;
    private final LinearLayout row;
    /**
     * Only the bitmaps actually set on icons are kept here; these are what dispose recycles.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();

    public SnapTagEditor(Context context, final EditText editText, final InputMethodManager inputMethodManager) {
        super(context);
        // One 48dp size serves as the row height and the button width; tag icons are twice as
        // wide.
        int size = ScreenInfoUtil.dip2px(context, 48.0f);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setBackgroundColor(Color.parseColor("#CC222222"));
        row = new LinearLayout(context);
        scroll.addView(row);
        // Bottom gravity keeps the row on the editor's bottom edge whatever height the editor is
        // given.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));

        row.addView(StickerNewBarView.button(context, "T", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTag();
                }
            }
        }), size, size);
        // The store keeps the context of its first call; the application context outlives this
        // view.
        SnapTagStore store = SnapTagStore.getInstance(context.getApplicationContext());
        for (int i = 0; i < store.getCount(); i++) {
            // Final so that each click listener reports its own tag.
            final SnapTag tag = store.getTag(i);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bitmap = tag.getIconBitmap();
            if (bitmap != null) {
                icons.add(bitmap);
                icon.setImageBitmap(bitmap);
            } else {
                // A tag without an icon still gets a visible tile of the same size.
                icon.setBackgroundColor(Color.parseColor("#88000000"));
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden, through the field's window token, before the
                    // listener hears of the tag.
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    if (listener != null) {
                        listener.onTagSelected(tag);
                    }
                }
            });
            row.addView(icon, size * 2, size);
        }
        row.addView(StickerNewBarView.button(context, "OK", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone();
                }
            }
        }), size, size);
    }

    public void setOnTagNewListenerListener(TagNewListener listener) {
        this.listener = listener;
    }

    /** Shows the chooser and opens the caption field for typing. */
    public void show() {
        // Becomes visible, then asks the listener to open the field exactly as the edit button
        // does.
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onEditTag();
        }
    }

    /** Keeps the chooser row just above the keyboard: the editor takes the space left to the field. */
    public void onKeyboardSizeChanged(int w, int h, int oldw) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // When the keyboard shrinks the keyboard layout to h, the editor takes that height, so
            // its bottom row lands at the new bottom: h 1100 makes the editor 1100 high with the
            // 48dp row at its foot. Without layout params nothing changes.
            params.height = h;
            setLayoutParams(params);
        }
    }

    public void dispose() {
        // Views are removed before recycling so no ImageView draws a recycled bitmap, and the list
        // is cleared so a second dispose recycles nothing twice.
        row.removeAllViews();
        for (Bitmap bitmap : icons) {
            bitmap.recycle();
        }
        icons.clear();
    }
}
