/*
 * Draws a photo collage from a template layout. Each cell is given as fractions of the area inside
 * the outer border. The cells are inset by half the inner spacing where they touch each other.
 * They are turned by a common rotation and clipped to rounded rectangles, and the border frame is
 * drawn on top. The same code draws the screen in onDraw and the exported bitmap in
 * createCollageBitmap. Photos live in items: source holds the mirrored or rotated photo, and shown
 * holds source after its filter. release never recycles a bitmap found in srcBitmaps. The sticker
 * layer is a child view, so it is drawn over the collage on screen but left out of the export.
 */
package org.cyvirix.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.R;
import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.PhotoFilter;
import org.cyvirix.instafilter.a.FilterRes;
import org.cyvirix.lib.collagelib.info.CollageInfo;
import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;

/** Photos laid into a template's cells, with borders, frame and a sticker layer; a tap selects a photo. */
public class TemplateView extends FrameLayout {

	public interface OnBitmapCreatedListener {
		void onBitmapCreated(Bitmap bitmap);
	}

	public interface ItemSelectListener {
		void onItemSelected();

		void onItemUnselected();
	}

	/** A cell's photo: source (mirrored/rotated) and shown (source through its filter). */
	private static class Item {
		Bitmap source;
		Bitmap shown;
	}

	/**
	 * The template's size in pixels. Every cell rectangle and the border are laid out in these
	 * coordinates.
	 */
	public int templateWidth, templateHeight;
	public int imageCount;
	public ItemSelectListener itemSelectListener;
	/**
	 * Bitmaps listed here are never recycled by this view, even when items drop them.
	 */
	public List<Bitmap> srcBitmaps = new ArrayList<Bitmap>();
	public TemplateRes currentTemplate;

	private final List<Item> items = new ArrayList<Item>();
	private CollageInfo layout;
	private int selectedIndex = -1;
	/**
	 * innerWidth is the gap between cells, outerWidth the margin around them, radius the corner
	 * rounding and rotationDegree the turn given to every cell.
	 */
	private int innerWidth, outerWidth, radius, rotationDegree;
	/**
	 * Multiplies the inner gap; at 1 each neighbouring cell edge is inset by innerWidth / 2.
	 */
	private float spacing = 1f;
	private boolean shadow;
	private FrameBorderRes borderRes;
	private final StickerCanvasView stickerCanvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private float downX, downY;

	public TemplateView(Context context) {
		this(context, null);
	}

	public TemplateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TemplateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A FrameLayout skips onDraw unless this is cleared.
		setWillNotDraw(false);
		setBackgroundColor(Color.WHITE);
		// Both borders start at 4dp.
		innerWidth = outerWidth = ScreenInfoUtil.dip2px(context, 4);
		stickerCanvas = new StickerCanvasView(context);
		stickerCanvas.setId(R.id.img_facial);
		addView(stickerCanvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTemplate(TemplateRes template, int width, int height) {
		currentTemplate = template;
		// resize takes the height before the width, so the arguments are swapped here on purpose.
		resize(template.getCollageInfo(), height, width);
	}

	/** Lays the given layout (null: the current one) at a new size. */
	public void resize(CollageInfo info, int height, int width) {
		if (info != null)
			layout = info;
		templateWidth = width;
		templateHeight = height;
		requestLayout();
		invalidate();
	}

	public void setBitmapList(List<Bitmap> bitmaps) {
		srcBitmaps = bitmaps;
	}

	/** One photo per cell, in order. */
	public void setBitmaps(List<Bitmap> bitmaps, boolean clearSelection) {
		// The old items' bitmaps are recycled first, except those in srcBitmaps. After that the
		// new bitmaps are shared as both source and shown, with no copy made.
		recycleItems();
		items.clear();
		for (Bitmap bitmap : bitmaps) {
			Item item = new Item();
			item.source = item.shown = bitmap;
			items.add(item);
		}
		// When the selection is kept, the index carries over to whatever photo now sits at that
		// position.
		if (clearSelection)
			selectedIndex = -1;
		invalidate();
	}

	public void clearSelection() {
		selectedIndex = -1;
		invalidate();
	}

	/** Recycles the bitmaps this view made (not the photos it was given). */
	public void recycleItems() {
		for (Item item : items)
			recycle(item);
	}

	/**
	 * Unlike setBitmaps, clearItems recycles nothing.
	 */
	public void clearItems() {
		items.clear();
		selectedIndex = -1;
	}

	private void release(Bitmap bitmap) {
		// A recycled bitmap is skipped, so a bitmap shared by several fields is recycled only
		// once.
		if (bitmap != null && !srcBitmaps.contains(bitmap) && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public void setBorderResource(FrameBorderRes res) {
		borderRes = res;
		invalidate();
	}

	public void applySpacing(float spacing) {
		this.spacing = spacing;
		invalidate();
	}

	/** Sets the inner and outer border widths in pixels; -1 keeps a width. */
	public void setBorderWidth(int progress, int inner, int outer) {
		// A negative value leaves that width unchanged; progress is not read.
		if (inner >= 0)
			innerWidth = inner;
		if (outer >= 0)
			outerWidth = outer;
		invalidate();
	}

	public int getInnerWidth() {
		return innerWidth;
	}

	public int getOuterWidth() {
		return outerWidth;
	}

	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	public int getRadius() {
		return radius;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		invalidate();
	}

	/** Turns every cell by the degree about its centre. */
	public void setRotationDegree(int degree) {
		rotationDegree = degree;
		invalidate();
	}

	public int getRotaitonDegree() {
		return rotationDegree;
	}

	public void updateLayout() {
		requestLayout();
		invalidate();
	}

	/** -180 mirrors the selected photo left to right, 0 top to bottom. */
	public void mirror(int degree) {
		Matrix matrix = new Matrix();
		// Any value other than -180 flips the photo top to bottom.
		if (degree == -180)
			matrix.setScale(-1, 1);
		else
			matrix.setScale(1, -1);
		transformSelected(matrix);
	}

	/** Turns the selected photo by the degree (90 clockwise, -90 counter-clockwise). */
	public void rotate(int degree) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		transformSelected(matrix);
	}

	private void transformSelected(Matrix matrix) {
		// With no photo selected, or an index past the last item, nothing happens.
		if (selectedIndex < 0 || selectedIndex >= items.size())
			return;
		Item item = items.get(selectedIndex);
		// The new bitmaps are made before the old ones are recycled. A filtered photo is
		// transformed as well, so it keeps its filter. An unfiltered one keeps source and shown as
		// one bitmap.
		Bitmap source = Bitmap.createBitmap(item.source, 0, 0, item.source.getWidth(), item.source.getHeight(), matrix, true);
		Bitmap shown = item.shown == item.source ? source
				: Bitmap.createBitmap(item.shown, 0, 0, item.shown.getWidth(), item.shown.getHeight(), matrix, true);
		recycle(item);
		item.source = source;
		item.shown = shown;
		invalidate();
	}

	/** Every photo through the filter. */
	public void setFilter(FilterRes filter) {
		for (Item item : items)
			filter(item, filter);
		invalidate();
	}

	/** The selected photo through the filter. */
	public void setSelectedFilter(FilterRes filter) {
		if (selectedIndex < 0 || selectedIndex >= items.size())
			return;
		filter(items.get(selectedIndex), filter);
		invalidate();
	}

	private void filter(Item item, FilterRes filter) {
		// The filter always starts from source, so filters replace one another instead of
		// stacking.
		Bitmap shown = PhotoFilter.apply(getContext(), item.source, filter.getFilterKind());
		// The old filtered bitmap is freed only when it is separate from source, so source is
		// never recycled here.
		if (item.shown != item.source)
			release(item.shown);
		item.shown = shown;
	}

	private void recycle(Item item) {
		// shown is released only when it is its own bitmap, so a shared bitmap is not recycled
		// twice.
		if (item.shown != item.source)
			release(item.shown);
		release(item.source);
	}

	public StickerCanvasView getSfcView_faces() {
		return stickerCanvas;
	}

	/** Lets the text layer put its texts on this view's sticker layer. */
	public void setShowTextView(ISShowTextStickerView showTextView) {
		showTextView.setStickerCanvasView(stickerCanvas);
	}

	public int getStickerCount() {
		return stickerCanvas.getStickerCount();
	}

	public void addSticker(Bitmap bitmap, boolean isMultiple) {
		stickerCanvas.addSticker(bitmap);
	}

	/** The collage without stickers, size pixels wide in the template's proportions. */
	public void createCollageBitmap(int size, OnBitmapCreatedListener listener) {
		// The height keeps the template's proportions. For example, with size 1080 and a 600x400
		// template the bitmap is 1080x720.
		int height = (int) (size * (float) templateHeight / templateWidth + 0.5f);
		Bitmap bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The scale maps template coordinates onto the bitmap, so drawCollage needs no size of its
		// own.
		canvas.scale((float) size / templateWidth, (float) height / templateHeight);
		// The background is drawn by hand because drawing on an off-screen canvas does not include
		// the view's own background.
		Drawable background = getBackground();
		if (background != null) {
			background.setBounds(0, 0, templateWidth, templateHeight);
			background.draw(canvas);
		}
		drawCollage(canvas);
		listener.onBitmapCreated(bitmap);
	}

	private RectF cellRect(int index) {
		RectF cell = layout.getCells().get(index);
		// The cell fractions are taken of the area inside the outer border. For example, with a
		// 600x400 template, outerWidth 8, innerWidth 8 and spacing 1, the cell (0,0,0.5,1) becomes
		// (8,8,300,392). Its right edge then moves in by 4 to 296.
		float w = templateWidth - 2 * outerWidth, h = templateHeight - 2 * outerWidth;
		float gap = innerWidth * spacing / 2;
		RectF rect = new RectF(outerWidth + cell.left * w, outerWidth + cell.top * h,
				outerWidth + cell.right * w, outerWidth + cell.bottom * h);
		// Only edges inside the layout get the gap; an edge at 0 or 1 stays on the outer border.
		rect.left += cell.left > 0 ? gap : 0;
		rect.top += cell.top > 0 ? gap : 0;
		rect.right -= cell.right < 1 ? gap : 0;
		rect.bottom -= cell.bottom < 1 ? gap : 0;
		return rect;
	}

	private int cellCount() {
		// Photos without a cell and cells without a photo are both skipped; with no layout nothing
		// is drawn.
		return layout == null ? 0 : Math.min(items.size(), layout.getCells().size());
	}

	private void drawCollage(Canvas canvas) {
		for (int i = 0; i < cellCount(); i++) {
			RectF rect = cellRect(i);
			Bitmap bitmap = items.get(i).shown;
			canvas.save();
			// Each cell turns about its own centre. save and restore stop the turn and the clip
			// from carrying over to the next cell.
			canvas.rotate(rotationDegree, rect.centerX(), rect.centerY());
			Path path = new Path();
			path.addRoundRect(rect, radius, radius, Path.Direction.CW);
			if (shadow) {
				Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				shadowPaint.setColor(0x66000000);
				Path shadowPath = new Path();
				// The shadow is the same rounded shape, shifted down and right by half the inner
				// width and at least 2px. It is drawn before the clip so that it shows outside the
				// cell.
				float offset = Math.max(2, innerWidth / 2);
				path.offset(offset, offset, shadowPath);
				canvas.drawPath(shadowPath, shadowPaint);
			}
			canvas.clipPath(path);
			// The larger ratio makes the photo cover the whole cell, and the centred source window
			// crops what sticks out. For example, a 1000x1000 photo in a 296x384 cell gets scale
			// 0.384. The source window is then (114,0,885,1000).
			float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
			float sw = rect.width() / scale, sh = rect.height() / scale;
			Rect src = new Rect((int) ((bitmap.getWidth() - sw) / 2), (int) ((bitmap.getHeight() - sh) / 2),
					(int) ((bitmap.getWidth() + sw) / 2), (int) ((bitmap.getHeight() + sh) / 2));
			canvas.drawBitmap(bitmap, src, rect, paint);
			canvas.restore();
		}
		// The frame covers the whole template and is drawn over the photos at scale 1.
		if (borderRes != null)
			borderRes.drawBorder(canvas, templateWidth, templateHeight, 1f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawCollage(canvas);
		// The selection outline follows the cell's rectangle before rotation, drawn 2dp wide.
		if (selectedIndex >= 0 && selectedIndex < cellCount()) {
			Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(ScreenInfoUtil.dip2px(getContext(), 2));
			frame.setColor(0xFFFF4081);
			canvas.drawRect(cellRect(selectedIndex), frame);
		}
	}

	/** A tap on a cell selects its photo; a tap elsewhere reports the selection dropped. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// A finger that moved more than the touch slop counts as a drag and selects nothing.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
				return true;
			int hit = -1;
			// When cells overlap, the last one that contains the point wins. The hit test uses the
			// rectangles before rotation.
			for (int i = 0; i < cellCount(); i++) {
				if (cellRect(i).contains(event.getX(), event.getY()))
					hit = i;
			}
			if (hit >= 0) {
				selectedIndex = hit;
				invalidate();
				if (itemSelectListener != null)
					itemSelectListener.onItemSelected();
			} else if (itemSelectListener != null) {
				itemSelectListener.onItemUnselected();
			}
		}
		// The event is always consumed; without the ACTION_DOWN being consumed, ACTION_UP would
		// never arrive.
		return true;
	}
}
