/*
 * Base resource holding a name, a flag for showing text, and an icon located either by drawable id
 * or by asset file name. Decoding goes through loadBitmap, which needs setContext to have been
 * called first and turns every failure into null, so callers only ever check for null.
 */
package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cyvirix.lib.bitmap.BitmapUtil;

/** A named resource with an icon read from assets or a drawable. */
public class ResourceItem {

	/**
	 * ASSERT means the file name is an asset path; RES means the bitmap is a drawable id.
	 */
	public enum LocationType {
		RES, ASSERT
	}

	/**
	 * Protected so that subclasses can set it lazily; while it is null, loadBitmap returns null.
	 */
	protected Context context;
	private String name;
	private boolean isShowText = true;
	private String iconFileName;
	private LocationType iconType = LocationType.RES;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setShowText(boolean showText) {
		this.isShowText = showText;
	}

	/** Whether the list shows the item's text. */
	public boolean isShowText() {
		return isShowText;
	}

	/** The text shown under the icon. */
	public String getShowText() {
		// Returns the same value as getName.
		return name;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	/** The icon, or null when it cannot be read. */
	public Bitmap getIconBitmap() {
		return loadBitmap(iconType, iconFileName, 0);
	}

	/** Hands the icon to the callback. */
	public void loadIconBitmap(OnIconLoadListener callback) {
		// The callback runs synchronously on the caller's thread before this method returns.
		callback.onIconLoaded(getIconBitmap());
	}

	/**
	 * RES decodes resId and yields null for 0. ASSERT reads fileName through BitmapUtil and yields
	 * null when the name is null. Any exception also yields null.
	 */
	protected Bitmap loadBitmap(LocationType type, String fileName, int resId) {
		if (context == null)
			return null;
		try {
			if (type == LocationType.RES)
				return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
			if (fileName == null)
				return null;
			return BitmapUtil.getImageFromAssetsFile(context.getResources(), fileName);
		} catch (Exception e) {
			return null;
		}
	}
}
