/*
 * A full-width panel for choosing stickers. The top row has a cancel label, one tab per sticker
 * type and an OK label. Below it is a four-column grid of the current group's icons. Clicking a
 * grid cell adds or removes that sticker from the chosen list. The highlight in each cell comes
 * from the same list, so every toggle and every group switch calls notifyDataSetChanged to redraw.
 * The host sets the listener and the count of stickers already placed before the panel is used,
 * and calls dispose() to free the icon bitmaps.
 */
package com.mirino.libsticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sticker.b.StickerLibrary;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/** Sticker chooser: a tab per group, a grid to pick several from (MAX_STICKERS in all), close and OK. */
public class StickerNewBarView extends LinearLayout {

    public interface StickerChooseListener {
        void onChooseCancelled();

        void onStickersChosen(List<ResourceItem> resources);
    }

    public static final int MAX_STICKERS = 8;

    private StickerChooseListener listener;
    /**
     * The number of stickers already on the collage, which counts against MAX_STICKERS together
     * with the new picks.
     */
    private int curStickerCount;
    /**
     * The picks are kept across group switches because showGroup never clears this list, so one
     * result can mix stickers from several groups.
     */
    private final List<ResourceItem> chosen = new ArrayList<ResourceItem>();
    private org.cyvirix.lib.sticker.d.b.StickerGroupManager group;
    /**
     * Holds one icon per group position in the same order, and the adapter takes its count from
     * this list.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private final BaseAdapter adapter;

    public StickerNewBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#EE222222"));
        setClickable(true);
        int height = ScreenInfoUtil.dip2px(context, 48.0f);

        LinearLayout top = new LinearLayout(context);
        top.addView(button(context, "X", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChooseCancelled();
                }
            }
        }), new LayoutParams(height, height));
        for (final StickerLibrary.StickerType type : StickerLibrary.StickerType.values()) {
            top.addView(button(context, type.name(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroup(type);
                }
            }), new LayoutParams(0, height, 1));
        }
        top.addView(button(context, "OK", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets a copy, so picks made later do not change a list it has
                    // kept.
                    listener.onStickersChosen(new ArrayList<ResourceItem>(chosen));
                }
            }
        }), new LayoutParams(height, height));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        adapter = new StickerAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid position maps straight to a group index because the icons were added in
                // group order.
                toggle(group.getRes(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Runs after the adapter is set, because showGroup calls notifyDataSetChanged on it.
        showGroup(StickerLibrary.StickerType.EMOJI);
    }

    /** A centred white label that runs the click; the free editor's bars use it too. */
    public static TextView button(Context context, String text, OnClickListener onClick) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(onClick);
        return button;
    }

    private void showGroup(StickerLibrary.StickerType type) {
        // The previous group's icons are recycled before the new group loads, so only one group's
        // bitmaps are held at a time.
        recycleIcons(icons);
        group = new StickerLibrary(getContext()).getGroup(type);
        group.loadStickers();
        for (int i = 0; i < group.getCount(); i++) {
            icons.add(group.getRes(i).getIconBitmap());
        }
        adapter.notifyDataSetChanged();
    }

    /** Picks or unpicks a sticker; a pick past the limit is refused with a toast. */
    private void toggle(ImageResource sticker) {
        ResourceItem picked = find(sticker);
        if (picked != null) {
            chosen.remove(picked);
        } else if (curStickerCount + chosen.size() < MAX_STICKERS) {
            chosen.add(sticker);
        } else {
            Toast.makeText(getContext(), "At most " + MAX_STICKERS + " stickers", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares icon file names, not references, so two items with the same icon file count as one
     * sticker. It returns the stored item so that remove() takes out exactly that entry.
     */
    private ResourceItem find(ResourceItem sticker) {
        for (ResourceItem item : chosen) {
            if (item.getIconFileName().equals(sticker.getIconFileName())) {
                return item;
            }
        }
        return null;
    }

    public void setCurStickerCount(int count) {
        curStickerCount = count;
    }

    public void setOnStickerNewChooseListener(StickerChooseListener listener) {
        this.listener = listener;
    }

    /** Recycles and forgets the icons; the free editor's bars use it too. */
    public static void recycleIcons(List<Bitmap> icons) {
        for (Bitmap icon : icons) {
            if (icon != null) {
                icon.recycle();
            }
        }
        icons.clear();
    }

    public void dispose() {
        // The listener is cleared first so no cancel or OK callback can reach the host after
        // disposal.
        listener = null;
        removeAllViews();
        recycleIcons(icons);
    }

    private class StickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return group.getRes(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one and otherwise creates a new
            // ImageView.
            ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
            int size = ScreenInfoUtil.dip2px(getContext(), 72.0f);
            view.setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT, size));
            view.setImageBitmap(icons.get(position));
            // Picked stickers get a pink background and the rest stay transparent, so toggling
            // shows up on the next redraw.
            view.setBackgroundColor(find(group.getRes(position)) != null ? Color.parseColor("#FF4081") : Color.TRANSPARENT);
            return view;
        }
    }
}
