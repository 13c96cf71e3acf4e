/*
 * Renders the finished collage as a bitmap. The base TemplateView draws the template at the
 * requested width, then this class paints the drag-snap layer and the sticker layer onto that same
 * bitmap before passing it to the caller's listener.
 */
package com.mirino.libbecommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class CommonCollageView extends TemplateView{

    public CommonCollageView(Context context) {
        super(context);
    }

    public CommonCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * size is the output width, and the listener receives the same bitmap that the base class
     * created, with the overlays painted on it.
     */
    public void getCollageBitmap(final int size, final OnBitmapCreatedListener listener) {
        createCollageBitmap(size, new OnBitmapCreatedListener() {
            @Override
            public void onBitmapCreated(Bitmap b) {
                // 将拖拽吸附内容和贴纸绘制到结果位图上
                Canvas canvas = new Canvas(b);
                // The drag-snap layer is optional: it is only drawn when a view with that id
                // exists in this hierarchy.
                BestDragSnapView bestDragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
                if (bestDragSnapView != null) {
                    bestDragSnapView.drawToCanvas(canvas);
                }
                // Derives the output height from the template's aspect ratio, rounded to the
                // nearest pixel. For example, a 600x900 template with size 1080 gives s = 1.5 and
                // h = (int)(1620 + 0.5) = 1620.
                float s = (float) CommonCollageView.this.templateHeight / (float) CommonCollageView.this.templateWidth;
                int h = (int) (size * s + 0.5f);
                Paint p = new Paint();
                // Filtering and anti-aliasing smooth the sticker bitmap as it is scaled.
                p.setFilterBitmap(true);
                p.setAntiAlias(true);
                Bitmap resultBitmap = ((StickerCanvasView) findViewById(R.id.img_facial)).getResultBitmap();
                if(resultBitmap != null && !resultBitmap.isRecycled()) {
                    // Scales the whole sticker bitmap into the top-left size x h area, so it
                    // covers the template's full output.
                    canvas.drawBitmap(resultBitmap, new Rect(0,0,resultBitmap.getWidth(), resultBitmap.getHeight()),
                            new Rect(0,0,size,h), p);
                    // The sticker bitmap is recycled as soon as it is drawn; the isRecycled check
                    // above skips a bitmap that has already been freed.
                    resultBitmap.recycle();
                }
                listener.onBitmapCreated(b);
            }
        });
    }

}
