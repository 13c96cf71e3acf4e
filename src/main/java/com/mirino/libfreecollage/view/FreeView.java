/*
 * Composes a collage in one view. drawCollage paints the background (a blur drawable, else a
 * centre-cropped bitmap), then each photo through its own matrix with an optional border, then a
 * foreground frame stretched over the view; the StickerCanvasView child draws after that, above
 * everything. layoutImages sets every photo's matrix from composeIndex, and touch then edits the
 * selected one: one finger drags, two fingers pinch and rotate about their midpoint, and a still
 * tap reports the photo. createResultBitmap replays the same drawing at an output width. Loaded
 * photos stay the caller's, while filtered copies and the background and foreground bitmaps are
 * recycled here.
 */
package com.mirino.libfreecollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mirino.libfreecollage.core.state.FreeViewState;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;

import org.cyvirix.instafilter.PhotoFilter;
import org.cyvirix.instafilter.a.FilterRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;

import java.util.ArrayList;
import java.util.List;

/** The free collage: photos moved, scaled and rotated by touch over a background, stickers above. */
public class FreeView extends FrameLayout {

    /**
     * BG_11 and BG_54 pick the image aspect; BG_NOFG matters only to setBgForeground, where it
     * removes the frame.
     */
    public enum BgMode {
        BG_11, BG_54, BG_NOFG
    }

    public interface OnNoSelectListener {
        void onNoSelect();
    }

    /** A tap on a photo selects it; starting to move a photo closes its editor. */
    public interface OnPhotoEditorBarClickListener {
        void onPhotoSelected(Bitmap bitmap, Uri uri);

        void onPhotoEditorClose();
    }

    public interface BitmapCallback {
        void onBitmapCreated(Bitmap bitmap);
    }

    /**
     * source is the loaded photo, and bitmap is either that same object or a filtered copy of it;
     * only a copy is ever recycled here. matrix maps bitmap pixels to view pixels.
     */
    private static class Piece {
        Bitmap source;
        Bitmap bitmap;
        Uri uri;
        final Matrix matrix = new Matrix();
    }

    public int photoCount;
    private final List<Piece> pieces = new ArrayList<Piece>();
    private Piece selected;
    /**
     * 2 lays out a cascade, 3 columns, 4 rows, 5 a ring, 1 a tilted grid, and any other value a
     * plain grid.
     */
    private int composeIndex;
    private Bitmap bgBitmap;
    /**
     * When set, the drawable is drawn instead of bgBitmap.
     */
    private BitmapDrawable bgDrawable;
    private Bitmap fgBitmap;
    private FrameBorderRes borderRes;
    private final StickerCanvasView sfcView;
    private ISShowTextStickerView showTextView;
    private OnNoSelectListener noSelectListener;
    private OnPhotoEditorBarClickListener editorListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * downX and downY feed the slop test, lastX and lastY the drag deltas, and lastDistance and
     * lastAngle the pinch and rotate steps.
     */
    private float downX, downY, lastX, lastY, lastDistance, lastAngle;
    /**
     * Becomes true once a gesture passes the slop or uses two fingers, and decides tap or drag at
     * ACTION_UP.
     */
    private boolean moved;

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this flag is cleared, and onDraw paints the whole
        // collage.
        setWillNotDraw(false);
        sfcView = new StickerCanvasView(context);
        // As a child the sticker layer is drawn after onDraw, above the photos and the selection
        // frame.
        addView(sfcView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // A 2dp stroke at any screen density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The photos come already cropped to this size by CollageLoader; the view needs nothing more. */
    public void setCropSize(int cropSize) {
    }

    public void setonNoSelectListener(OnNoSelectListener listener) {
        noSelectListener = listener;
    }

    public void setViewFreePhotoEditorBarOnClickListener(OnPhotoEditorBarClickListener listener) {
        editorListener = listener;
    }

    public StickerCanvasView getSfcView_faces() {
        return sfcView;
    }

    /** The text layer draws onto the sticker canvas; its texts are fitted to this view's size. */
    public void setShowTextView(ISShowTextStickerView view) {
        showTextView = view;
    }

    public void addSticker(Bitmap bitmap) {
        sfcView.addSticker(bitmap);
    }

    public void clearStickers() {
        sfcView.clearStickers();
    }

    public void setImages(List<Bitmap> bitmaps, List<Uri> uris) {
        // Earlier filtered copies are recycled and the selection cleared before the new pieces are
        // built.
        recycleBitmaps();
        for (int i = 0; i < bitmaps.size(); i++) {
            Piece piece = new Piece();
            piece.source = bitmaps.get(i);
            piece.bitmap = piece.source;
            // A uris list shorter than bitmaps leaves the extra pieces without a uri.
            piece.uri = i < uris.size() ? uris.get(i) : null;
            pieces.add(piece);
        }
    }

    /** Photos: the number of pieces. */
    public int getStickerFreeCount() {
        return pieces.size();
    }

    public int getComposeIndex() {
        return composeIndex;
    }

    public void setComposeIndex(int index) {
        composeIndex = index;
    }

    /** Drops the user's moves and the selection before a new layout. */
    public void resetCompose() {
        // An identity matrix draws each photo at natural size at the top-left until layoutImages
        // runs.
        for (Piece piece : pieces) {
            piece.matrix.reset();
        }
        selected = null;
    }

    public void clearSelected() {
        selected = null;
        invalidate();
    }

    /** Places each photo, fitted and centred, in its cell of the compose layout for width x height. */
    public void layoutImages(int width, int height) {
        // Cells are fractions of the view, scaled to pixels further down. Pieces take cells in
        // current list order, and a touch moves the selected photo to the end, so the next layout
        // gives it the last cell.
        int n = pieces.size();
        for (int i = 0; i < n; i++) {
            RectF cell;
            float degrees = 0;
            if (composeIndex == 2) {
                float size = 0.6f;
                // A cascade of 60% squares stepping down and right: with n 3 the step is 0.2 and
                // the cells start at 0, 0.2 and 0.4; with n 1 the step 0.2 centres the one square.
                float step = n > 1 ? (1 - size) / (n - 1) : (1 - size) / 2;
                cell = new RectF(step * i, step * i, step * i + size, step * i + size);
            } else if (composeIndex == 3) {
                // Column i of n equal columns, full height.
                cell = new RectF((float) i / n, 0, (float) (i + 1) / n, 1);
            } else if (composeIndex == 4) {
                // Row i of n equal rows, full width.
                cell = new RectF(0, (float) i / n, 1, (float) (i + 1) / n);
            } else if (composeIndex == 5) {
                // Centres lie on a circle of radius 0.27 about the middle and each cell is 0.44
                // across: i 0 is centred at (0.77, 0.5).
                double angle = 2 * Math.PI * i / n;
                float cx = 0.5f + 0.27f * (float) Math.cos(angle);
                float cy = 0.5f + 0.27f * (float) Math.sin(angle);
                cell = new RectF(cx - 0.22f, cy - 0.22f, cx + 0.22f, cy + 0.22f);
            } else {
                // A near-square grid: n 5 gives 3 columns and 2 rows, so i 4 lands in column 1 of
                // row 1, cell (1/3, 1/2) to (2/3, 1).
                int cols = (int) Math.ceil(Math.sqrt(n));
                int rows = (n + cols - 1) / cols;
                cell = new RectF((float) (i % cols) / cols, (float) (i / cols) / rows,
                        (float) (i % cols + 1) / cols, (float) (i / cols + 1) / rows);
                if (composeIndex == 1) {
                    // Alternate photos tilt by -8° and +8°.
                    degrees = i % 2 == 0 ? -8 : 8;
                }
            }
            cell.set(cell.left * width, cell.top * height, cell.right * width, cell.bottom * height);
            // An inset of 5% of the shorter side on each edge: a 300×200 cell loses 10 per edge,
            // leaving 280×180.
            float inset = Math.min(cell.width(), cell.height()) * 0.05f;
            cell.inset(inset, inset);
            Piece piece = pieces.get(i);
            float bw = piece.bitmap.getWidth();
            float bh = piece.bitmap.getHeight();
            // Fits the photo inside the cell: a 1000×500 photo in 280×180 takes min(0.28, 0.36) =
            // 0.28 and becomes 280×140.
            float scale = Math.min(cell.width() / bw, cell.height() / bh);
            // setScale replaces the whole matrix, so any drags, pinches or flips are discarded
            // here.
            piece.matrix.setScale(scale, scale);
            // Centres the scaled photo in its cell.
            piece.matrix.postTranslate(cell.centerX() - bw * scale / 2, cell.centerY() - bh * scale / 2);
            // Rotating after the translation turns the photo about the cell centre in view
            // coordinates, so its centre stays put.
            piece.matrix.postRotate(degrees, cell.centerX(), cell.centerY());
        }
        invalidate();
    }

    /** A border framing each photo; null for none. */
    public void setStickerBorderRes(FrameBorderRes border) {
        borderRes = border;
        invalidate();
    }

    /** The background image in the 1:1 (BG_11) or 4:5 (BG_54) variant; it replaces a blur. */
    public void setBgItem(BgItem item, BgMode mode) {
        recycle(bgBitmap);
        bgBitmap = item.getBgBitmap(mode == BgMode.BG_54);
        // The drawable is cleared so that the new bitmap is what gets drawn.
        bgDrawable = null;
        invalidate();
    }

    /** The item's foreground frame in the mode's aspect, stretched over the view; BG_NOFG or no item clears it. */
    public void setBgForeground(BgItem item, int width, int height, BgMode mode) {
        recycle(fgBitmap);
        // The old frame is recycled before the new one is loaded.
        fgBitmap = item == null || mode == BgMode.BG_NOFG ? null : item.getFgBitmap(mode == BgMode.BG_54);
        invalidate();
    }

    /** A blurred background drawn over the whole view; the caller keeps its bitmap. */
    public void setBlurBackground(BitmapDrawable drawable, Bitmap bitmap) {
        // Any background bitmap is recycled; the drawable is never recycled, here or in release.
        recycle(bgBitmap);
        bgBitmap = null;
        bgDrawable = drawable;
        invalidate();
    }

    public void setFilter(FilterRes filter) {
        // Only the selected photo; with nothing selected this does nothing.
        if (selected != null) {
            applyFilter(selected, filter);
        }
    }

    public void setFilterAll(FilterRes filter) {
        for (Piece piece : pieces) {
            applyFilter(piece, filter);
        }
    }

    private void applyFilter(Piece piece, FilterRes filter) {
        // Every filter starts from source, so filters never stack: applying A and then B shows
        // only B. The new copy exists before the old copy is recycled.
        Bitmap filtered = PhotoFilter.apply(getContext(), piece.source, filter.getFilterKind());
        // The source is never recycled here, since the caller owns it.
        if (piece.bitmap != piece.source) {
            piece.bitmap.recycle();
        }
        piece.bitmap = filtered;
        invalidate();
    }

    /** Mirrors the selected photo: 0 horizontally, 180 vertically. */
    public void flipSelected(float degrees) {
        if (selected == null) {
            return;
        }
        // Pre-scaling about the bitmap centre, in bitmap coordinates, mirrors the photo in place
        // and keeps its position, scale and rotation; 0 mirrors left to right, and any other value
        // mirrors top to bottom.
        float cx = selected.bitmap.getWidth() / 2f;
        float cy = selected.bitmap.getHeight() / 2f;
        if (degrees == 0) {
            selected.matrix.preScale(-1, 1, cx, cy);
        } else {
            selected.matrix.preScale(1, -1, cx, cy);
        }
        invalidate();
    }

    /** No state is saved yet (the editors pass null); the view redraws at its current size. */
    public void restoreState(FreeViewState state) {
        invalidate();
    }

    public void resumeView() {
        invalidate();
    }

    /** Drops the pieces; the loaded photos stay the caller's, the filtered copies are recycled. */
    public void recycleBitmaps() {
        for (Piece piece : pieces) {
            if (piece.bitmap != piece.source) {
                piece.bitmap.recycle();
            }
        }
        pieces.clear();
        // The selection is cleared because its piece is gone.
        selected = null;
    }

    public void release() {
        recycle(bgBitmap);
        recycle(fgBitmap);
        bgBitmap = null;
        fgBitmap = null;
        // The drawable is only dropped, not recycled.
        bgDrawable = null;
    }

    private static void recycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so repeated calls are harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Everything at size pixels wide in the view's aspect, without the selection frame. */
    public void createResultBitmap(int size, BitmapCallback callback) {
        // Keeps the view's aspect: a 540×675 view at size 1080 gives scale 2 and a 1080×1350
        // result.
        float scale = (float) size / getWidth();
        Bitmap result = Bitmap.createBitmap(size, Math.round(getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        // drawCollage rather than onDraw, so the selection frame stays out of the result.
        drawCollage(canvas);
        // The sticker layer's bitmap is drawn at the origin under the same scale, then recycled.
        Bitmap stickers = sfcView.getResultBitmap();
        if (stickers != null) {
            canvas.drawBitmap(stickers, 0, 0, paint);
            stickers.recycle();
        }
        // The callback runs synchronously and receives the result bitmap.
        callback.onBitmapCreated(result);
    }

    private void drawCollage(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The drawable is stretched over the whole view, ignoring its aspect.
        if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, width, height);
            bgDrawable.draw(canvas);
        } else if (bgBitmap != null) {
            // centre crop
            float scale = Math.max((float) width / bgBitmap.getWidth(), (float) height / bgBitmap.getHeight());
            // Centre crop: a 1000×1000 view over an 800×1200 bitmap takes scale max(1.25, 0.83) =
            // 1.25, so the source is 800×800 starting 200 down.
            int w = Math.round(width / scale);
            int h = Math.round(height / scale);
            int left = (bgBitmap.getWidth() - w) / 2;
            int top = (bgBitmap.getHeight() - h) / 2;
            canvas.drawBitmap(bgBitmap, new Rect(left, top, left + w, top + h), new Rect(0, 0, width, height), paint);
        }
        float[] values = new float[9];
        // List order sets stacking: later pieces draw on top, which matches the last-first search
        // in hit.
        for (Piece piece : pieces) {
            canvas.save();
            canvas.concat(piece.matrix);
            canvas.drawBitmap(piece.bitmap, 0, 0, paint);
            if (borderRes != null) {
                piece.matrix.getValues(values);
                // hypot of the x scale and the y skew gives the uniform scale even when rotated:
                // 0.28 turned by 8° still gives 0.28.
                float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
                // The border is drawn in bitmap space under the photo's matrix and given 1/scale,
                // about 3.57 for 0.28.
                borderRes.drawBorder(canvas, piece.bitmap.getWidth(), piece.bitmap.getHeight(), 1 / scale);
            }
            canvas.restore();
        }
        if (fgBitmap != null) {
            // The foreground covers the photos and is stretched to the view.
            canvas.drawBitmap(fgBitmap, null, new Rect(0, 0, width, height), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas);
        if (selected != null) {
            // The selected photo's four transformed corners come back as x,y pairs and are joined
            // in order into a closed outline.
            float[] pts = StickerCanvasView.corners(selected.bitmap, selected.matrix);
            Path frame = new Path();
            frame.moveTo(pts[0], pts[1]);
            frame.lineTo(pts[2], pts[3]);
            frame.lineTo(pts[4], pts[5]);
            frame.lineTo(pts[6], pts[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
        }
    }

    /** A new size (the ratio changed) lays the photos out again and refits the texts. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size (oldw 0) is skipped, so the caller lays out first; any later size lays
        // out again, which discards the user's moves.
        if (oldw > 0 && oldh > 0) {
            layoutImages(w, h);
        }
        if (showTextView != null) {
            // The text area follows every size, the first included.
            showTextView.setSurface(new RectF(0, 0, w, h));
        }
    }

    private Piece hit(float x, float y) {
        // Searches from the last piece, the one drawn on top.
        for (int i = pieces.size() - 1; i >= 0; i--) {
            Piece piece = pieces.get(i);
            if (StickerCanvasView.hits(piece.bitmap, piece.matrix, x, y)) {
                return piece;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = x;
                downY = y;
                // Every press replaces the selection; a miss clears it and calls onNoSelect.
                selected = hit(x, y);
                if (selected == null) {
                    if (noSelectListener != null) {
                        noSelectListener.onNoSelect();
                    }
                } else {
                    // Moved to the end so it is drawn last and found first on the next press.
                    pieces.remove(selected);
                    pieces.add(selected);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline comes from pointers 0 and 1.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger becomes the drag base so the photo does not jump; lifting
                // pointer 0 keeps pointer 1. The early return stops the common update from
                // overwriting this with pointer 0's position.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                // Single-finger moves inside the slop are ignored so a tap stays a tap, while two
                // fingers act at once.
                if (!moved && event.getPointerCount() == 1 && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                // The first real move closes the photo editor, once per gesture.
                if (!moved) {
                    moved = true;
                    if (editorListener != null) {
                        editorListener.onPhotoEditorClose();
                    }
                }
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    float angle = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2;
                    float cy = (event.getY(0) + event.getY(1)) / 2;
                    // Scales by the change in finger distance about their midpoint: 200 to 220
                    // scales by 1.1.
                    selected.matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    // Rotates by the change in the finger line's angle, in degrees, about the same
                    // midpoint.
                    selected.matrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // The first step past the slop measures from the press point, so the photo
                    // catches up with the finger.
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A still tap on a photo reports its current, possibly filtered, bitmap and its
                // uri.
                if (selected != null && !moved && editorListener != null) {
                    editorListener.onPhotoSelected(selected.bitmap, selected.uri);
                }
                break;
            default:
                break;
        }
        // Sets the base for the next move and redraws after every event.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle in degrees, from -180 to 180, of the line from pointer 0 to pointer 1.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
