/*
 * Shows the chosen photos as a horizontal row of square thumbnails and reports taps on them to one
 * listener. addPhoto adds a thumbnail to the end and scrolls right. removePhoto and removeAll take
 * thumbnails away. Each thumbnail carries its Uri as its tag, and removePhoto uses that tag to
 * find it again.
 */
package org.cyvirix.lib.sysphotoselector;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The strip of chosen photos under the picker's grid; a tap on a photo asks to remove it. */
public class PhotoChooseBarView extends HorizontalScrollView {

	public interface OnPhotoRemoveListener {
		void onPhotoRemove(Uri uri);
	}

	private final LinearLayout container;
	private OnPhotoRemoveListener listener;

	public PhotoChooseBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		// The row of thumbnails is the scroll view's single child: it is as wide as its thumbnails
		// and as tall as the bar.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPhotoRemoveListener(OnPhotoRemoveListener listener) {
		this.listener = listener;
	}

	public void addPhoto(final Uri uri) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setTag(uri);
		// The click only reports the Uri to the listener. The caller removes the thumbnail by
		// calling removePhoto.
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPhotoRemove(uri);
			}
		});
		// Thumbnails are 60dp square; the margins are 4 raw pixels.
		int size = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(4, 4, 4, 4);
		container.addView(image, lp);
		ImageLoader.getInstance().displayImage(uri.toString(), image);
		// The view jumps to the newest thumbnail at the right end.
		fullScroll(FOCUS_RIGHT);
	}

	public void removePhoto(Uri uri) {
		for (int i = 0; i < container.getChildCount(); i++) {
			// Only the first thumbnail whose tag equals the Uri is removed, so a duplicate Uri
			// leaves its other thumbnails in place.
			if (uri.equals(container.getChildAt(i).getTag())) {
				container.removeViewAt(i);
				return;
			}
		}
	}

	public void removeAll() {
		container.removeAllViews();
	}
}
