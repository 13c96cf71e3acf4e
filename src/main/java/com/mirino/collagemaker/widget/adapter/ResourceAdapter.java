/*
 * A list adapter that shows an array of ResourceItem entries as cells inflated from
 * home_page_free_res_item. Each cell has a main image, a selection marker, a second image and a
 * caption. getView reuses cells through a ViewHolder stored as the view tag and frees the reused
 * cell's bitmaps before binding. For FilterRes items the main image comes asynchronously from
 * loadIconBitmap, falling back to PhotoFilter.apply on the plain icon; for all other items it
 * comes synchronously from getIconBitmap. Only the cell at selectedPosition shows the marker, and
 * itemHeight overrides the cell height only when positive.
 */
package com.mirino.collagemaker.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.collagemaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;

public class ResourceAdapter extends BaseAdapter{
	private ResourceItem[] resources;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Grows by one entry for each newly inflated cell and is never trimmed here.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	/**
	 * Caches a cell's child views so a reused cell skips the findViewById lookups.
	 */
	private static class ViewHolder {
        public ImageView imgMain;
        public ImageView imgSelect;
        public TextView txtName;
        public ImageView imgSelected;
        /**
         * Assumes the ImageView holds a BitmapDrawable; any other drawable type makes the cast
         * throw ClassCastException.
         */
        private void recycleImage(ImageView image) {
            if(image != null) {
                Drawable drawable = image.getDrawable();
                // The view is cleared before its bitmap is recycled, so it never draws a recycled
                // bitmap.
                image.setImageBitmap(null);
                if(drawable != null) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap mbitmap = bd.getBitmap();
                    if(mbitmap != null && !mbitmap.isRecycled()) {
                        mbitmap.recycle();
                    }
                }
            }
        }

        /**
         * Only the two images filled from resources are recycled; imgSelect is just shown or
         * hidden.
         */
        public void recycle() {
            recycleImage(imgMain);
            recycleImage(imgSelected);

        }

    }
	private int selectedPosition = 0;
	private int itemHeight = 0;
	/**
	 * The marker of the last cell bound at selectedPosition.
	 */
	ImageView selectedView;
	
	/**
	 * Maps position to the row view last bound there; a rebound position overwrites its entry, as
	 * it does in holderMap.
	 */
	HashMap<Integer, View> views = new HashMap<Integer, View>();
	
	HashMap<Integer, ViewHolder> holderMap = new HashMap<Integer, ViewHolder>();

	public ResourceAdapter(Context context, ResourceItem[] resources){
		this.context = context;
		this.resources = resources;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public int getCount() {
		// A null array gives an empty list.
		return resources != null ? resources.length : 0;
	}

	public Object getItem(int position) {
		// There is no bounds check beyond the array's own; an out-of-range position throws.
		return resources != null ? resources[position] : null;
	}

	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view = null;
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the root layout params that
            // suit the parent.
            view = inflater.inflate(R.layout.home_page_free_res_item, parent, false);
            ViewGroup ly_item = (ViewGroup)view.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams lp = ly_item.getLayoutParams();
            // With itemHeight at 0, the cell keeps the height from its XML layout.
            if(itemHeight > 0) {
                lp.height = itemHeight;
            }
            ly_item.setLayoutParams(lp);
            ImageView img_main = (ImageView)view.findViewById(R.id.img_main);
            ImageView img_select = (ImageView)view.findViewById(R.id.img_select);
            ImageView img_selected = (ImageView)view.findViewById(R.id.img_selected);
            TextView txt_name = (TextView)view.findViewById(R.id.txt_name);
            viewHolder = new ViewHolder();
            viewHolder.imgMain = img_main;
            viewHolder.imgSelect = img_select;
            viewHolder.txtName = txt_name;
            viewHolder.imgSelected = img_selected;
            view.setTag(viewHolder);
            holders.add(viewHolder);
        } else {
            viewHolder =  (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // A reused view whose tag is null makes this return a null view.
        if(viewHolder == null) {
            view = null;
        } else {
            holderMap.put(position, viewHolder);
            if(resources != null) {
                // Recycles the bitmaps the reused cell was showing, including ones obtained from
                // resource.getIconBitmap(). The isRecycled checks below keep such a bitmap from being set
                // again.
                viewHolder.recycle();
                final ResourceItem resource = resources[position];
                resource.setContext(context);
                if(resource instanceof org.cyvirix.instafilter.a.FilterRes)
                {
                    resource.loadIconBitmap(new org.cyvirix.lib.resource.OnIconLoadListener() {
                        @Override
                        public void onIconLoaded(Bitmap bitmap) {

                            if(bitmap == null)
                            {
                                // When the loader returns no bitmap, the thumbnail is built by
                                // applying the item's filter kind to its base icon.
                                bitmap = org.cyvirix.instafilter.PhotoFilter.apply(context, resource.getIconBitmap(), ((org.cyvirix.instafilter.a.FilterRes)resource).getFilterKind());
                            }

                            if(bitmap != null && !bitmap.isRecycled()) {
                                viewHolder.imgMain.setImageBitmap(bitmap);
                            }
                            else {
                                viewHolder.imgMain.setImageBitmap(null);
                            }
                        }
                    });
                }
                else {
                    Bitmap bitmap = resource.getIconBitmap();
                    if(bitmap != null && !bitmap.isRecycled()) {
                        viewHolder.imgMain.setImageBitmap(bitmap);
                    }
                    else {
                        viewHolder.imgMain.setImageBitmap(null);
                    }
                }
                if (resource.isShowText()) {
                    viewHolder.txtName.setText(resource.getShowText());
                    viewHolder.txtName.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.txtName.setVisibility(View.GONE);
                }
                // imgSelected always shows the plain icon, whatever filter the main image used.
                Bitmap bitmap = resource.getIconBitmap();
                if(bitmap != null && !bitmap.isRecycled()) {
                    viewHolder.imgSelected.setImageBitmap(bitmap);
                }
                else {
                    viewHolder.imgSelected.setImageBitmap(null);
                }
                // Unselected markers use INVISIBLE, not GONE, so they keep their space and the
                // cell layout doesn't shift when the selection moves.
                if(position == selectedPosition) {
                    viewHolder.imgSelect.setVisibility(View.VISIBLE);
                    selectedView = viewHolder.imgSelect;
                } else {
                    viewHolder.imgSelect.setVisibility(View.INVISIBLE);
                }
            }
            views.put(position, view);
        }
		return view;
	}
	
	
	
}
