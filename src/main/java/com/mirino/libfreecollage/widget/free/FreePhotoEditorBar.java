/*
 * Stacks two rows vertically: a tools row with a thumbnail of the given bitmap and two flip
 * buttons, and beneath it a ViewSelectorFilterAll whose filter choice and close are relayed to one
 * PhotoEditorBarListener. Every callback reads the listener at tap time, so
 * setOnViewFreePhotoEditorBarListener has to be called before the bar is shown. The host swaps the
 * thumbnail through reset and setOriBitmap, and dispose clears it and disposes the filter selector
 * before dropping the views.
 */
package com.mirino.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirino.libfreecollage.filter.ViewSelectorFilterAll;
import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** The selected photo's editor: the photo, flip horizontal and vertical, and the filter row with close. */
public class FreePhotoEditorBar extends LinearLayout {

    public interface PhotoEditorBarListener {
        void onFilterChanged(ResourceItem resource, String name, int index, int subIndex);

        void onFlipHorizontal();

        void onFlipVertical();

        void onClose();
    }

    private PhotoEditorBarListener listener;
    private final ImageView photo;
    private final ViewSelectorFilterAll filters;

    public FreePhotoEditorBar(Context context, Bitmap bitmap) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#263238"));
        // The thumbnail is a 48 dp square; each flip button has the same height and twice the
        // width.
        int size = ScreenInfoUtil.dip2px(context, 48f);
        // The tools row keeps the default horizontal orientation, so the thumbnail and the flip
        // buttons sit side by side.
        LinearLayout tools = new LinearLayout(context);
        photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setImageBitmap(bitmap);
        tools.addView(photo, new LayoutParams(size, size));
        tools.addView(StickerNewBarView.button(context, "Flip H", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFlipHorizontal();
            }
        }), new LayoutParams(size * 2, size));
        tools.addView(StickerNewBarView.button(context, "Flip V", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFlipVertical();
            }
        }), new LayoutParams(size * 2, size));
        addView(tools);
        // A null AttributeSet is passed, as for a view built from code rather than from a layout.
        filters = new ViewSelectorFilterAll(context, null);
        filters.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
            @Override
            public void onResourceChanged(ResourceItem resource, String name, int index, int subIndex) {
                // The selector's four values are passed on unchanged.
                listener.onFilterChanged(resource, name, index, subIndex);
            }
        });
        filters.setOnFreedomFilterAllStyleListener(new ViewSelectorFilterAll.OnFilterAllStyleListener() {
            @Override
            public void onFilterAllClose() {
                // Closing the filter selector is reported as closing the whole editor bar.
                listener.onClose();
            }
        });
        addView(filters);
    }

    public void setOnViewFreePhotoEditorBarListener(PhotoEditorBarListener listener) {
        this.listener = listener;
    }

    /** Clears the shown photo before another is set. */
    public void reset() {
        photo.setImageBitmap(null);
    }

    public void setOriBitmap(Bitmap bitmap) {
        // The new bitmap replaces whatever the thumbnail showed; a null argument leaves it empty,
        // as reset does.
        photo.setImageBitmap(bitmap);
    }

    /** The bar works on the bitmap alone; the Uri needs nothing here. */
    public void setImageUri(Uri uri) {
    }

    public void dispose() {
        photo.setImageBitmap(null);
        // The selector gets its own dispose before this bar removes it from the layout.
        filters.dispose();
        removeAllViews();
    }
}
