/*
 * Keeps stickers as bitmaps, each placed by its own matrix from bitmap to view coordinates, and
 * draws them in list order so that the last one is on top. One sticker may be selected. It gets a
 * white frame, a red top-left handle that deletes it, and a blue bottom-right handle that scales
 * and rotates it about its centre. onTouchEvent picks the mode on touch down and applies each move
 * relative to the previous touch point. The view takes ownership of added bitmaps and recycles
 * them when stickers are deleted or cleared.
 */
package org.cyvirix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Sticker layer: drag moves, bottom-right handle scales/rotates, top-left handle removes. */
public class StickerCanvasView extends View {

    /**
     * matrix maps bitmap pixels to view coordinates; isText only affects getStickerCount.
     */
    private static class Sticker {
        Bitmap bitmap;
        boolean isText;
        final Matrix matrix = new Matrix();
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE = 2;

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private Sticker selected;
    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * 12 dp. A touch within 1.5 times this distance of a handle's centre hits that handle.
     */
    private final float handleRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerCanvasView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void addSticker(Bitmap bitmap) {
        add(bitmap, false);
    }

    public void addTextSticker(Bitmap bitmap) {
        add(bitmap, true);
    }

    /** New stickers are centred at most half the view wide, each a step further down-right. */
    private void add(Bitmap bitmap, boolean isText) {
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        sticker.isText = isText;
        // Before layout the view is 0 wide, so the bitmap's own size stands in. The scale then
        // becomes 0.5, and the sticker sits a quarter of its width and height from the origin,
        // plus the step.
        int w = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        int h = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        // Only ever shrinks, down to half the view width. An 800 px bitmap in a 1080 px view gets
        // 0.675 and becomes 540 px wide, placed at x 270 plus the step.
        float scale = Math.min(1f, w / 2f / bitmap.getWidth());
        // The offsets cycle every five stickers, so the sixth lands where the first did.
        float step = handleRadius * (stickers.size() % 5);
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((w - bitmap.getWidth() * scale) / 2 + step,
                (h - bitmap.getHeight() * scale) / 2 + step);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /** Image stickers on the layer; text stickers are not counted. */
    public int getStickerCount() {
        int count = 0;
        for (Sticker s : stickers) {
            if (!s.isText) {
                count++;
            }
        }
        return count;
    }

    public void clearStickers() {
        // Recycles every bitmap, so a caller must not use a bitmap after handing it to the view.
        for (Sticker s : stickers) {
            s.bitmap.recycle();
        }
        stickers.clear();
        selected = null;
        invalidate();
    }

    /** The stickers at the view's size without the selection frame, or null when there are none. */
    public Bitmap getResultBitmap() {
        if (stickers.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // A fresh view-sized bitmap, so stickers extending past the view's bounds are cut off.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (Sticker s : stickers) {
            canvas.drawBitmap(s.bitmap, s.matrix, paint);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) {
            canvas.drawBitmap(s.bitmap, s.matrix, paint);
        }
        if (selected != null) {
            // The corners come in the order TL, TR, BR, BL. So c[0..1] and c[4..5] are the delete
            // and scale handles, and each frame edge joins corner i to corner i+1, wrapping at 4.
            float[] c = corners(selected.bitmap, selected.matrix);
            framePaint.setColor(Color.WHITE);
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            framePaint.setColor(Color.RED);
            // framePaint keeps the default fill style, so the handles are solid discs.
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
        }
    }

    /** Top-left, top-right, bottom-right, bottom-left corners of a bitmap drawn through the matrix (FreeView's too). */
    public static float[] corners(Bitmap bitmap, Matrix matrix) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The corners are in bitmap terms, so after a rotation "top-left" means the bitmap's own
        // top-left corner, wherever it now sits.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    /** Whether the view point falls on the bitmap drawn through the matrix (FreeView's too). */
    public static boolean hits(Bitmap bitmap, Matrix matrix, float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap pixels keeps the test exact for rotated and scaled
        // stickers.
        matrix.invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    private boolean near(float px, float py, float x, float y) {
        return Math.hypot(px - x, py - y) <= handleRadius * 1.5f;
    }

    private Sticker hit(float x, float y) {
        // Searches from the end of the list, which is drawn topmost, so overlapping stickers yield
        // the one on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            if (hits(s.bitmap, s.matrix, x, y)) {
                return s;
            }
        }
        return null;
    }

    /** A touch that hits no sticker drops the selection and is left to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = selected == null ? null : corners(selected.bitmap, selected.matrix);
                // The selected sticker's handles are tested before any hit test. Delete wins over
                // scale when the touch is near both.
                if (c != null && near(c[0], c[1], x, y)) {
                    stickers.remove(selected);
                    selected.bitmap.recycle();
                    selected = null;
                    mode = MODE_NONE;
                } else if (c != null && near(c[4], c[5], x, y)) {
                    mode = MODE_SCALE;
                } else {
                    selected = hit(x, y);
                    if (selected == null) {
                        mode = MODE_NONE;
                        invalidate();
                        // Returning false leaves the gesture to the views below; this view then
                        // gets no further events from it.
                        return false;
                    }
                    // Moving the touched sticker to the end of the list brings it to the front.
                    stickers.remove(selected);
                    stickers.add(selected);
                    mode = MODE_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE) {
                    float[] p = corners(selected.bitmap, selected.matrix);
                    float cx = (p[0] + p[4]) / 2;
                    float cy = (p[1] + p[5]) / 2;
                    // Scale and angle are taken relative to the sticker's centre, the midpoint of
                    // its TL-BR diagonal, so the handle follows the finger. With the centre at
                    // (100,100), moving from (150,100) to (100,150) gives scale 1 and 90 degrees;
                    // moving to (200,100) gives scale 2.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    selected.matrix.postScale(scale, scale, cx, cy);
                    selected.matrix.postRotate(angle, cx, cy);
                }
                break;
            default:
                // Up, cancel and all other actions end the gesture.
                mode = MODE_NONE;
                break;
        }
        // Storing the point after every event makes each move a step from the previous event, not
        // from the initial touch down.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
