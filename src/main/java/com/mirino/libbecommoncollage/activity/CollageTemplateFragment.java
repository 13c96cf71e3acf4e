/*
 * Shows a square collage built from images whose URIs arrive as fragment arguments. initViews
 * sizes the collage area from screen metrics and starts an asynchronous bitmap load. When the
 * bitmaps arrive, onBitmapsLoaded picks a template manager, applies its first template, caches a
 * small blurred thumbnail of each image on disk, and adds the template picker bar. Selecting an
 * item opens an edit bar, and back presses close that bar first. onStart wires the bottom bar
 * using sizes set during initViews, and onDestroy recycles every bitmap and resets the shared
 * CollageSettings size.
 */
package com.mirino.libbecommoncollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirino.libbecommoncollage.CollageSettings;
import com.mirino.libbecommoncollage.CollageSizeHelper;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;
import com.mirino.libbecommoncollage.widget.collage.TemplateViewBar;
import com.mirino.libbecommoncollage.widget.filter.FilterManager;
import com.mirino.libbecommoncollage.widget.photoedit.TemplateViewEditBar2;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestKeyboardLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.instatextview.textview.InstaTextSetup;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.BaseFragment;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.cache.BitmapDiskCache;
import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.cyvirix.lib.filter.blur.core.FastBlurFilter;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.libcommoncollage.activity.CollageConfig;
import org.cyvirix.libcommoncollage.loader.AsyncBitmapLoader;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.template.TemplateManager;

public class CollageTemplateFragment extends BaseFragment implements AsyncBitmapLoader.OnBitmapsLoadedListener {
	private CommonCollageView collageView;
	private FrameLayout subFunctionLayout, stickerFunctionLayout,
			collageItemAdjustLayout, photoEditorLayout, tagFunctionLayout;
	private RelativeLayout commonBarLayout;
	private TemplateManager collageManager;
	private BestViewTemplateBottomBar bottomBar;
	private TemplateViewBar templateBar;
	private TemplateViewEditBar2 editBar;
	private List<Bitmap> bitmaps;

	private int bottomBarHeight;

	private List<Uri> imageUris = new ArrayList<Uri>();
	private int templateType = 960;

	private Map<Integer, String> blurBitmapKeys = new HashMap<Integer, String>();;

	private boolean hasAd = false;

	/**
	 * Scales the source toward 100×100 and blurs it with radius 11. If the source is null or
	 * recycled, or blurring yields nothing usable, it returns a 100×100 RGB_565 bitmap filled with
	 * the main colour, so callers get a bitmap on every path.
	 */
	private Bitmap createBlurBitmap(Bitmap originalBitmap) {
		Bitmap iconBitmap = null;

		int targetWidth = 100;
		int targetHeight = 100;

		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			iconBitmap = BitmapUtil.scaleBitmap(originalBitmap, targetWidth,
					targetHeight);
			iconBitmap = FastBlurFilter.blur(iconBitmap, 11, true);
			if (iconBitmap == null || iconBitmap.isRecycled()) {
				final int color = getResources().getColor(
						R.color.common_collage_main_color);
				iconBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
						Bitmap.Config.RGB_565);
				Canvas c = new Canvas(iconBitmap);
				c.drawColor(color);
			}
		} else {
			final int color = getResources().getColor(
					R.color.common_collage_main_color);
			iconBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.RGB_565);
			Canvas c = new Canvas(iconBitmap);
			c.drawColor(color);
		}

		return iconBitmap;
	}

	public CollageTemplateFragment() {
		super();
	}

	/**
	 * The keys "srcUris" and "hasAd" must match the ones readArguments reads back.
	 */
	public static CollageTemplateFragment newInstance(ArrayList<String> uris,
			boolean hasAd) {
		CollageTemplateFragment fragment = new CollageTemplateFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("srcUris", uris);
		args.putBoolean("hasAd", hasAd);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A new edit bar is built only when none exists or the old one is hidden, so repeated
	 * selections don't stack bars. It sits above bottomBarHeight, which onStart sets.
	 */
	private void showEditBar() {
		if (editBar == null || !editBar.isShown()) {
			editBar = new TemplateViewEditBar2(getContext());
			editBar.setTemplateView(collageView)
					.attachTo(photoEditorLayout, bottomBarHeight)
					.setBottomBar(bottomBar).show();
		}
	}

	/**
	 * Set by adjustCollageSize and later handed to bottomBar.setScaleSize in onStart.
	 */
	private int availableWidth;
	private int availableHeight;

	/**
	 * The local bottomBarHeight below is only the bottom bar dimension. The field of the same
	 * name, which adds the common bar height, is set in onStart.
	 */
	private void adjustCollageSize() {
		Resources res = getResources();
		float topBarHeight = res.getDimension(R.dimen.top_bar_height);
		float bottomBarHeight = res.getDimension(R.dimen.bottom_bar_height);
		float adHeight = res.getDimension(R.dimen.ad_height);
		float adjustBarHeight = res
				.getDimension(R.dimen.collage_common_bar_height);

		availableHeight = (int) (ScreenInfoUtil.getScreenHeight(getContext())
				- topBarHeight - bottomBarHeight - adjustBarHeight);
		if (hasAd) {
			availableHeight = (int) (availableHeight - adHeight);
		}
		availableWidth = ScreenInfoUtil.getScreenWidth(getContext());

		// The collage view must already be laid out inside a FrameLayout, because its params are
		// cast to FrameLayout.LayoutParams.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageView
				.getLayoutParams();
		params.gravity = Gravity.CENTER;
		// The collage is a square whose side is the smaller of the free width and height. Example:
		// a 1080×1920 screen with 400 px of bars leaves a height of 1520, which is more than 1080,
		// so the collage is 1080×1080. If only 900 px were left, it would be 900×900.
		if (availableHeight > (int) (availableWidth + 0.5f)) {
			params.width = availableWidth;
			params.height = (int) (availableWidth + 0.5f);
		} else {
			params.width = (int) (availableHeight + 0.5f);
			params.height = availableHeight;
		}

		// Height goes first here, width second.
		CollageSettings.setCollageSize(params.height, params.width);
	}

	/**
	 * Builds a default manager from the image count only when onBitmapsLoaded didn't already build
	 * a size-aware one. Template 0 is applied only if it exists and there is at least one bitmap.
	 */
	private void initCollageView() {

		if (collageManager == null)
			collageManager = new TemplateManager(getContext(),
					bitmaps.size());

		TemplateRes material = collageManager.getRes(0);
		Map<String, String> event = new HashMap<String, String>();
		if (material == null) {
			event.put("TemplateResIsNull",
					"TemplateResIsNull_" + bitmaps.size());
		}
		if (material != null && bitmaps.size() > 0) {

			// imageCount is set before setTemplate so the template is laid out for the right
			// number of images.
			collageView.imageCount = bitmaps.size();

			collageView.setTemplate(material, CollageSettings.getCollageWidth(),
					CollageSettings.getCollageHeight());
			collageView.setBitmapList(bitmaps);
			collageView.setBitmaps(bitmaps, true);
		}
	}

	/**
	 * Needs bottomBar to be assigned already, which is why initViews looks it up first. The host
	 * context must be an Activity because of the cast passed to InstaTextSetup.
	 */
	private void bindTagViews() {
		FrameLayout rootLayout = (FrameLayout) findView(R.id.root_layout);
		BestKeyboardLayout tagTextLayout = (BestKeyboardLayout) findView(R.id.root_tag_text);
		BestDragSnapView dragSnapView = (BestDragSnapView) findView(R.id.drag_snap_view);
		EditText editText = (EditText) findView(R.id.edit_tag_text);
		ImageView imageView = (ImageView) findView(R.id.edit_tag_imageView);
		ImageView snapPromptImageView = (ImageView) findView(R.id.img_snap_prompt);
		if (bottomBar != null) {
			bottomBar.bindSnapViews(rootLayout, tagTextLayout, dragSnapView, editText, imageView, snapPromptImageView);
		}
		InstaTextSetup.init((Activity) getContext());
	}

	/**
	 * If the URI list is missing, the user sees a warning and the fragment closes. An empty list
	 * leaves imageUris empty without closing.
	 */
	@Override
	protected void readArguments() {
		Bundle arguments = getArguments();
		List<String> sUris = arguments.getStringArrayList("srcUris");
		hasAd = arguments.getBoolean("hasAd");
		if (sUris != null) {
			for (String sUri : sUris) {
				imageUris.add(Uri.parse(sUri));
			}
		} else {
			Toast.makeText(getContext(), R.string.warning_no_image,
					Toast.LENGTH_SHORT).show();
			closeFragment();
		}
	}

	@Override
	protected void onPrepareView() {
	}

	/**
	 * Returns early when the fragment is no longer attached, and shows a toast when nothing
	 * loaded.
	 */
	@Override
	public void onBitmapsLoaded(List<Bitmap> bitmaps) {
		// A load that ends after this fragment was replaced or closed leaves it alone.
		if (!isAdded())
			return;
		this.bitmaps = bitmaps;
		if (this.bitmaps == null || this.bitmaps.size() < 1) {
			Toast.makeText(getContext(), "Image is not exist!",
					Toast.LENGTH_LONG).show();
			return;
		}

		// With exactly one image, the manager gets that image's width and height, so templates can
		// follow its shape. A zero width falls back to the count-only manager.
		if (this.bitmaps.size() == 1) {
			if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
				collageManager = new TemplateManager(getContext(),
						this.bitmaps.size(), bitmaps.get(0).getWidth(), bitmaps
								.get(0).getHeight());
			} else {
				collageManager = new TemplateManager(getContext(),
						this.bitmaps.size());
			}
		}
		initCollageView();
		// Example: three images are saved under the cache keys iconBlurBitmap0, iconBlurBitmap1
		// and iconBlurBitmap2, and blurBitmapKeys maps 0, 1 and 2 to those keys.
		for (int i = 0; i < this.bitmaps.size(); ++i) {
			Bitmap originalBitmap = this.bitmaps.get(i);

			Bitmap blurBitmap = createBlurBitmap(originalBitmap);
			if (blurBitmap != null) {
				BitmapDiskCache.save("iconBlurBitmap" + i, blurBitmap);
				// 回收
				if (blurBitmap != null && blurBitmap != originalBitmap
						&& !blurBitmap.isRecycled()) {
					// Only the disk copy is kept. The comparison with originalBitmap ensures the
					// source image is never recycled here.
					blurBitmap.recycle();
					blurBitmap = null;
				}
				blurBitmapKeys.put(i, "iconBlurBitmap" + i);
			}
		}
		addTemplateBar();
		dismissProcessDialog();
	}

	@Override
	public void setupTemplate(final BaseFragment.ResultCallback callback) {
		// Renders the collage at the "middle" size and passes the result to the callback once the
		// view has created it.
		int middleId = CollageSizeHelper.getSizeId("middle");
		collageView.getCollageBitmap(middleId, new TemplateView.OnBitmapCreatedListener() {

			@Override
			public void onBitmapCreated(Bitmap bitmap) {
				callback.onResult(bitmap);
			}
		});
	}

	/**
	 * Order matters here. collageView is looked up before adjustCollageSize reads its layout
	 * params, and bottomBar is looked up before bindTagViews uses it. imageUris must already be
	 * filled when the load starts.
	 */
	@Override
	protected void initViews() {
		setContentLayout(R.layout.collage_fragment_template);
		subFunctionLayout = (FrameLayout) findView(R.id.ly_sub_function);
		stickerFunctionLayout = (FrameLayout) findView(R.id.ly_sticker_function);
		photoEditorLayout = (FrameLayout) findView(R.id.ly_photoeditor);
		tagFunctionLayout = (FrameLayout) findView(R.id.ly_tag_function);
		collageItemAdjustLayout = (FrameLayout) findView(R.id.ly_collage_item_sub_adjust);
		commonBarLayout = (RelativeLayout) findView(R.id.ly_common_bar);

		collageView = (CommonCollageView) findView(R.id.templateView);
		// Selecting an item opens the edit bar. Unselecting dismisses the tag editor, clears the
		// selection and closes the edit bar if it is showing.
		collageView.itemSelectListener = new TemplateView.ItemSelectListener() {

			@Override
			public void onItemSelected() {
				showEditBar();
			}

			@Override
			public void onItemUnselected() {
				bottomBar.dismissTagEditor();
				collageView.clearSelection();
				if (editBar != null && editBar.isShown()) {
					editBar.close();
				}
			}
		};
		bottomBar = (BestViewTemplateBottomBar) findView(R.id.viewTemplateBottomBar1);
		// 调整图片大小
		adjustCollageSize();
		// 绑定添加标签的Views
		bindTagViews();

		templateType = CollageConfig.templateType;
		// The loader's layout id depends on the configured template type and the number of images.
		int layoutID = CollageSizeHelper.getLayoutId(templateType, imageUris.size());
		// This fragment receives onLoadStart, onBitmapsLoaded and onRefresh from the loader.
		AsyncBitmapLoader.loadBitmaps(getContext(), imageUris, layoutID, this);
	}

	@Override
	public void onLoadStart() {
		showProcessDialog();
	}

	@Override
	public void onRefresh() {
		dismissProcessDialog();
	}

	/**
	 * Created only once. It keeps whatever collageManager exists when onBitmapsLoaded first calls
	 * it.
	 */
	public void addTemplateBar() {
		if (templateBar == null) {
			templateBar = new TemplateViewBar(getContext(), null);
			templateBar.setManager(collageManager);
			templateBar.setTemplateView(collageView);
			commonBarLayout.addView(templateBar);
		}
	}

	protected void onStartAfter() {
	}

	/**
	 * Back presses close the edit bar first, then go to the bottom bar. Returning false lets the
	 * host handle the press.
	 */
	@Override
	public boolean onBackPressed() {
		if (editBar != null && editBar.isShown()) {
			editBar.close();
			return true;
		} else if (bottomBar != null && bottomBar.handleBackPress()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		bottomBar.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes the background cache entries, recycles the view's items and source bitmaps, recycles
	 * the loaded list, and clears the shared collage size.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		BitmapDiskCache.remove("backgroundSrc");
		BitmapDiskCache.remove("backgroundBitmap");
		if (collageView != null) {
			// 回收掉bitmap
			collageView.recycleItems();
			collageView.clearItems();
			if (collageView.srcBitmaps != null) {
				for (int i = 0; i < collageView.srcBitmaps.size(); i++) {
					Bitmap originalMainBitmap = collageView.srcBitmaps.get(i);
					if (originalMainBitmap != null
							&& !originalMainBitmap.isRecycled()) {
						originalMainBitmap.recycle();
					}
				}
			}
			collageView.currentTemplate = null;
			collageView = null;
		}
		// 回收掉找出来的bitmap资源
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.size(); ++i) {
				if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
					bitmaps.get(i).recycle();
				}
			}
			bitmaps.clear();
			bitmaps = null;
		}
		CollageSettings.reset();
	}

	@Override
	public void onDestroyView() {
		// The FilterManager singleton is released before the view hierarchy is torn down.
		FilterManager.getInstance(
				getContext()).release();
		super.onDestroyView();
	}

	/**
	 * Reapplies the current template at the stored size, so the layout is rebuilt on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (collageView.currentTemplate != null) {
			collageView.setTemplate(collageView.currentTemplate, CollageSettings.getCollageWidth(),
					CollageSettings.getCollageHeight());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Resources res = getResources();
		// The sum of the common bar and bottom bar heights. It is used both as the tool container
		// offset and for the edit bar in showEditBar.
		bottomBarHeight = ((int) (res
				.getDimension(R.dimen.collage_common_bar_height) + res
				.getDimension(R.dimen.bottom_bar_height)));
		// Relies on initViews having set collageView and availableWidth/availableHeight.
		// initialize is called last, after every container is set.
		bottomBar.setToolContainer(subFunctionLayout, bottomBarHeight)
				.setStickerContainer(stickerFunctionLayout, ScreenInfoUtil.getScreenWidth(getContext()))
				.setTemplateView(collageView)
				.setScaleSize(availableHeight, availableWidth)
				.setFragment(this)
				.setSnapContainer(tagFunctionLayout)
				.setInstaTextView(
						(InstaTextView3) findView(R.id.show_text_view))
				.initialize();

		onStartAfter();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Containers set up in onStart are reset here, so the next onStart can set them up again.
		bottomBar.resetContainers();
	}
}
