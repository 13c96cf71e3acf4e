/*
 * Runs a free-form photo collage editor screen. onCreate parses the "uris" intent extra, sizes the
 * FreeView through initViews, picks a per-photo crop size and starts CollageLoader, whose
 * callbacks fill the view and show or hide a progress dialog. Tool bars chosen in onCommonClicked
 * are added to bottomSecondToolbar and slid up by animateBottomBar; their close callbacks slide it
 * down, and the end of that slide removes the bars and calls clearEditors. The layout and
 * background methods share freeViewWidth/freeViewHeight, ratio, bgMode, blurEnabled, blurAmount
 * and pickedBitmap, and gallery picks for the blur come back through onActivityResult with request
 * code 3.
 */
package com.mirino.libfreecollage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mirino.collagemaker.activity.free.view.MakerViewBgHrzList;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.mirino.libcollage.CollageUtil;
import com.mirino.libfreecollage.Application.AppSettings;
import com.mirino.libfreecollage.Application.CollageMakerPhotoArtApplication;
import com.mirino.libfreecollage.R;
import com.mirino.libfreecollage.core.border.BorderResourceAdapter;
import com.mirino.libfreecollage.core.state.FreeViewState;
import com.mirino.libfreecollage.filter.ViewSelectorFilterAll;
import com.mirino.libfreecollage.loader.CollageLoader;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.res.bg.manager.BgItemManager;
import com.mirino.libfreecollage.view.FreeView;
import com.mirino.libfreecollage.widget.BackKeyHandler;
import com.mirino.libfreecollage.widget.bg.ViewbgBar;
import com.mirino.libfreecollage.widget.collage.TemplateTopBar;
import com.mirino.libfreecollage.widget.collage.ViewTemplateBg;
import com.mirino.libfreecollage.widget.collage.ViewTemplateFilter;
import com.mirino.libfreecollage.widget.free.FreeBlurBar;
import com.mirino.libfreecollage.widget.free.FreeBorderBar;
import com.mirino.libfreecollage.widget.free.FreePhotoEditorBar;
import com.mirino.libfreecollage.widget.free.FreePlateBar;
import com.mirino.libfreecollage.widget.free.ViewFreeCommonBar;
import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;
import com.mirino.libsticker.StickerLibChooseView;
import com.mirino.libsticker.sticker.StickerNewBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Screen that hosts the collage editor and receives the callbacks of the loader, the free view and
 * every tool bar it opens, so each bar reports back into this class.
 */
public class TemplateFreeCollageActivity extends FragmentActivityTemplate implements
        CollageLoader.OnCollageLoadListener, ViewSelectorFilterAll.OnFilterAllStyleListener,
        FreeView.OnPhotoEditorBarClickListener, ViewFreeCommonBar.OnCommonClickedListener, FreeBlurBar.OnFreedomBlurStyleListener,
        FreeBorderBar.OnFreedomBorderStyleListener, FreePlateBar.OnTemplateFreedomPlateStyleListener
{

    /**
     * Number of uris received in onCreate, kept in a static field so it is readable without an
     * instance.
     */
    public static int imageCount = 0;
    // free view
    private FreeView freeView;
    /**
     * When non-null, restored into freeView in onResume and again shortly after each aspect-ratio
     * change.
     */
    FreeViewState freeViewState = null;
    /**
     * Pixel width of the free view as last set by hideAd, showTopAd or setAspectRatio; passed with
     * freeViewHeight to every layoutImages and setBgForeground call.
     */
    private int freeViewWidth = 0;

    /**
     * Host for the current bottom tool bar; animateBottomBar moves it on translationY between
     * 150dp (hidden) and 0 (shown).
     */
    private FrameLayout bottomSecondToolbar;

    private TemplateTopBar topBar;
    private View topBackView;

    private StickerNewBarView stickerBar;
    private StickerLibChooseView stickerChooseView;
    private FrameLayout seekBarLayout;
    /**
     * Host for the full-height sticker bar, which slides in horizontally instead of through
     * animateBottomBar.
     */
    private FrameLayout highBarLayout;
    /**
     * Removed from seekBarLayout and nulled both by onCommonClicked and by clearEditors.
     */
    private SeekBar seekBar;
    /**
     * Text overlay whose sticker layer draws on the free view; onKeyDown offers the back key to it
     * first.
     */
    private InstaTextView3 textView;
    private FreePlateBar plateBar;
    private FreeBlurBar blurBar;
    private FreeBorderBar borderBar;

    private ViewFreeCommonBar commonBar;

    private FreePhotoEditorBar photoEditorBar;

    private ViewTemplateBg templateBgView = null;

    /**
     * Created once in initBorderResources and read by onBorderSelected to turn a bar index into a
     * border resource.
     */
    private BorderResourceAdapter borderResourceAdapter;
    private ViewbgBar bgBar;
    private ViewTemplateFilter templateFilterView;

    // imagelist
    private List<Bitmap> bitmapList;
    /**
     * Source image for the blurred background: a gallery pick from onActivityResult, or the first
     * loaded photo scaled to 300x300 when nothing was picked. Recycled before each replacement.
     */
    private Bitmap pickedBitmap;

    private HorizontalScrollView freeBarScroll;

    /**
     * Background currently applied; set in initBgBar from the saved name or the first item, then
     * by each bar selection. refreshBgBitmap reads it, so it must be set before any aspect change.
     */
    private BgItem selectedBgItem;
    private MakerViewBgHrzList bgImageBar;
    private ViewSelectorFilterAll filterBar;

    private ImageView randomButton;

    /**
     * Gets the back key after textView and before this activity's own handling; clearEditors
     * resets it to null.
     */
    BackKeyHandler backKeyHandler;

    /**
     * Photo uris parsed from the intent, in intent order; handed to the loader and to
     * freeView.setImages.
     */
    List<Uri> imageUris;

    /**
     * Passed to computeCropSize in onCreate.
     */
    int baseCropSize = 960;

    /**
     * True while a tool bar or the sticker bar is open; onKeyDown uses it to choose between
     * closing editors and showing the exit dialog.
     */
    boolean overlayOpen = false;
    /**
     * Set in onActivityResult when the result code is 257 and consumed in onResume, which then
     * only closes the editors.
     */
    private boolean clearPending;
    /**
     * Set in onActivityResult when the result code is 256 and consumed in onResume, which reopens
     * the sticker bar.
     */
    private boolean stickerPending;
    int pendingOffset = 0;


    // ad
    public static enum AdMode
    {
        /**
         * initViews has a branch for NoAD (hideAd) and for TopAD (showTopAd); BottomAD has no
         * branch of its own.
         */
        TopAD, BottomAD, NoAD
    }
    LinearLayout adBannerLayout;
    FrameLayout	 imageLayout;
    RelativeLayout.LayoutParams imageLayoutParams;
    /**
     * Vertical pixels left for the free view after the fixed dp allowance that hideAd or showTopAd
     * subtracts from the screen height.
     */
    int availableHeight;
    int availableWidth;

    /**
     * Returns NoAD, so initViews takes the hideAd branch unless a subclass overrides this.
     */
    public AdMode getAdMode() {
        return AdMode.NoAD;
    }

    /**
     * Gives the pixel size each photo is decoded at, shrinking as the photo count grows and using
     * a smaller table on low-memory devices; for example 4 photos give 600, or 400 on a low-memory
     * device. A count outside 1 to 9, including 0, gives 612.
     */
    public int computeCropSize(int baseSize, int count) {

        try {
            // Whether the device counts as low-memory is decided by the application class, not
            // here.
            boolean lowMemory = CollageMakerPhotoArtApplication.isLowMemoryDevice();

            if (!lowMemory) {

                switch (count) {
                    case 1:
                        return 960;
                    case 2:
                        return 800;
                    case 3:
                        return 700;
                    case 4:
                        return 600;
                    case 5:
                        return 520;
                    case 6:
                        return 460;
                    case 7:
                        return 450;
                    case 8:
                        return 430;
                    case 9:
                        return 400;
                    default:
                        return 612;
                }
            } else {

                switch (count) {
                    case 1:
                        return 800;
                    case 2:
                        return 600;
                    case 3:
                        return 500;
                    case 4:
                        return 400;
                    case 5:
                        return 340;
                    case 6:
                        return 300;
                    case 7:
                        return 300;
                    case 8:
                        return 280;
                    case 9:
                        return 260;
                    default:
                        return 612;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when isLowMemoryDevice throws, because every switch branch returns.
        return 360;
    }

    /**
     * Height divided by width of the free view: 1.0 is square and 1.25 is 4:5, so height = width *
     * ratio.
     */
    float ratio = 1.0f;

    /**
     * Milliseconds for both the bottom toolbar slide and the sticker bar slide.
     */
    int  animDuration = 300;
    boolean bottomBarLocked = false;
    /**
     * Created with the looper of the thread that constructs the activity; used to post the delayed
     * state restore in setAspectRatio.
     */
    Handler handler = new Handler();

    /**
     * Slides bottomSecondToolbar on translationY from start to end. A start of 0 is a close (slide
     * down to 150dp); any other start is an open (slide up to 0). Calls made while animating is
     * true are dropped, so only one slide runs at a time.
     */
    private void animateBottomBar(final float start, final float end){

        if(!animating){
        animating = true;
        bottomSecondToolbar.setVisibility(View.VISIBLE);
        // A one-element array, so the loop starts exactly one animator.
        FrameLayout[] views = new FrameLayout[]{bottomSecondToolbar};
        for(Object _view: views){
            // Uses the nineoldandroids ObjectAnimator on the "translationY" property of the
            // toolbar.
            ObjectAnimator anim = ObjectAnimator.ofFloat(_view, "translationY", new float[]{start, end});
            anim.setDuration(animDuration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // On a close, the main bars are made visible as soon as the slide starts, so
                    // they show while the tool bar moves away.
                    if(start == 0.0f){
                        bgImageBar.setVisibility(View.VISIBLE);
                        freeBarScroll.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On a close, the bars are detached and disposed here. animating is still true
                    // while clearEditors runs, so its own slide-down request for a photo editor is
                    // dropped instead of starting a second animation.
                    if(start == 0.0f){
                        bottomSecondToolbar.removeAllViews();
                        clearEditors();
                        bgImageBar.setVisibility(View.VISIBLE);
                        freeBarScroll.setVisibility(View.VISIBLE);
                    }else{
                        bottomSecondToolbar.setVisibility(View.VISIBLE);
                        // On an open, the main bars become INVISIBLE rather than GONE, so they
                        // keep their layout space under the tool bar.
                        bgImageBar.setVisibility(View.INVISIBLE);
                        freeBarScroll.setVisibility(View.INVISIBLE);
                    }
                    animating = false;
                }
            });
            anim.start();
        }
        }

    }

    /**
     * onActivityResult routes a RESULT_OK result with this request code to handleStickerResult.
     */
    private int stickerRequestCode = 291;

    /**
     * Closes the editors, then does nothing more unless both extras are non-empty. Type 0 is dropped silently; a non-numeric or
     * unknown type shows a toast. Only 1, 2 and 3 map to a sticker group.
     */
    private void handleStickerResult(final Intent intent){
        clearEditors();
        String stickerResName = intent.getStringExtra("stickerResName");
        String stickerType = intent.getStringExtra("stickerType");
        if(stickerResName != null && stickerResName.length() > 0 && stickerType != null && stickerType.length() > 0){
            int type = 0;
            try {
                // Integer.valueOf throws on a non-numeric string, which the catch below turns into
                // the failure toast.
                type = Integer.valueOf(stickerType).intValue();
                if(type == 0) {
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }
            org.cyvirix.lib.sticker.b.StickerLibrary.StickerType groupType = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.EMOJI;
            if(type == 1){
                groupType = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.EMOJI;
            }else if(type == 2){
                groupType = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.HEART;
            }else if(type == 3){
                groupType = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.CUTE;
            }else{
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }
            // The group holds the stickers for the chosen type; they are loaded before the named
            // sticker is looked up and its bitmap is added to freeView when loading finishes.
            org.cyvirix.lib.sticker.d.b.StickerGroupManager helper = new org.cyvirix.lib.sticker.b.StickerLibrary(TemplateFreeCollageActivity.this).getGroup(groupType);
            if(helper != null){
                helper.setContext(TemplateFreeCollageActivity.this);
                helper.loadStickers();
                helper.getSticker(stickerResName).loadImageBitmap(TemplateFreeCollageActivity.this, new org.cyvirix.lib.resource.ImageResource.OnImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        freeView.addSticker(bitmap);
                    }

                    @Override
                    public void onImageLoadFail() {
                        Toast.makeText(TemplateFreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }


    /**
     * Fits a frame of the given height/width ratio into availableWidth x availableHeight and
     * resizes freeView to it. For example, with 1056x1400 available and ratio 1.25 the frame is
     * 1056x1320; with 1200 available height it becomes 960x1200. The background is then redrawn at
     * the new size and the saved state is restored.
     */
    public void setAspectRatio(float ratio)
    {

        // The ratio button shows as selected whenever the frame is not square.
        findViewById(R.id.bt_item_ratio).setSelected(ratio != 1.0f);
        this.ratio = ratio;

        // While blur is active bgMode is left as it was; otherwise 1.0 maps to BG_11 and any other
        // ratio to BG_54.
        if(!blurEnabled){
            if(ratio == 1.0f) {
                bgMode = FreeView.BgMode.BG_11;
            }
            else {
                bgMode = FreeView.BgMode.BG_54;
            }
        }

        // Full width is used when the resulting height still fits; otherwise height is the limit
        // and width is derived from it.
        if(this.availableHeight > (int)(availableWidth * this.ratio + 0.5f)){
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)freeView.getLayoutParams();
            fl.width = availableWidth;
            fl.height = (int)(availableWidth*this.ratio + 0.5f);
            freeViewWidth = fl.width;
            freeViewHeight = fl.height;
            freeView.setLayoutParams(fl);
            refreshBgBitmap();

        }
        else{

            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            fl.width = (int)(this.availableHeight/this.ratio + 0.5f);
            fl.height = this.availableHeight;
            freeViewWidth = fl.width;
            freeViewHeight = fl.height;
            freeView.setLayoutParams(fl);
            refreshBgBitmap();

        }

        // Posted with a 5 ms delay, so the restore runs after this method has returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                freeView.restoreState(freeViewState);
            }
        }, 5);
        // Keeps the text overlay's drawing area equal to the new frame size.
        textView.setPhotoFreeSufaceSize(new RectF(0, 0, freeViewWidth, freeViewHeight));


    }

    /**
     * Dispatches a common-bar tap by position: 0 layout plates, 1 blur background, 2 stickers, 3
     * aspect toggle, 4 borders, 8 filters for all photos; 5, 6 and 7 only log. Any leftover seek
     * bar is removed first.
     */
    @Override
    public void onCommonClicked(int pos)
    {

        if (seekBar != null)
        {
            seekBar.destroyDrawingCache();
            seekBarLayout.removeView(seekBar);

            seekBar = null;
        }
        // The toggle only alternates 1.0 and 1.25; any other stored ratio is left unchanged.
        if (pos == 3)
        {
            // toggle between 1:1 and 4:5
            if (ratio == 1.0f)
            {
                this.setAspectRatio(1.25f);
            } else if (ratio == 1.25f)
            {
                this.setAspectRatio(1.0f);
            }

        }else if(pos == 1){

            //Background
            freeView.setBgForeground(null, freeViewWidth, freeViewHeight, FreeView.BgMode.BG_NOFG);

            // Clearing the foreground first leaves the blurred image as the only background layer.
            blurBar = new FreeBlurBar(this);
            blurBar.setOnFreedomBlurStyleListener(this);
            if(pickedBitmap == null && bitmapList != null && bitmapList.size() > 0){
                // Uses the first photo when nothing has been picked, once the photos are in.
                pickedBitmap = org.cyvirix.lib.bitmap.BitmapUtil.scaleBitmap(bitmapList.get(0), 300, 300);
            }

            blurBar.setBlurImage(pickedBitmap);
            blurBar.setImgAddVisible(true);
            bottomSecondToolbar.addView(blurBar);
            overlayOpen = true;
            // Opening slide from 150dp up to 0; it is dropped if another slide is still running.
            animateBottomBar(ScreenInfoUtil.dip2px(this, 150), 0);
            // blurRatio 20 gives a strength of 0.2, which applyBlurBackground turns into a blur
            // radius of (int)(55 * 0.2) = 11.
            blurEnabled = true;
            applyBlurBackground(blurRatio / 100.0f);

        }else if(pos == 0) {

            // layout styles
            plateBar = new FreePlateBar(this, freeView.getStickerFreeCount(), bgMode);
            // The plate bar receives the photo count and current bgMode so it can offer layouts
            // that fit them.
            plateBar.setOnTemplateFreedomPlateStyleListener(this);
            bottomSecondToolbar.addView(plateBar);
            overlayOpen = true;
            animateBottomBar(ScreenInfoUtil.dip2px(this, 150), 0);

        }else if(pos == 2){

            // showStickerBar toggles: it closes the sticker bar if it is open, otherwise opens it.
            showStickerBar();
        }else if(pos == 4){
            //Border

            borderBar = new FreeBorderBar(this, getBorderCount());
            borderBar.setOnFreedomBorderStyleListener(this);
            bottomSecondToolbar.addView(borderBar);
            overlayOpen = true;
            animateBottomBar(ScreenInfoUtil.dip2px(this, 150), 0);

        }else if(pos == 5){
            Log.i("FreeCollage", "COMMON_SNAP");

        }else if(pos == 6){
            Log.i("FreeCollage", "COMMON_TAG");

        }else if(pos == 7){
            Log.i("FreeCollage", "COMMON_TEXT");
        }else if(pos == 8){
            // Filter choices from this bar go to freeView.setFilterAll, while the bar's own close
            // goes to onFilterAllClose.
            filterBar = new ViewSelectorFilterAll(this, null);
            filterBar.setWBOnResourceChangedListener(new WBOnResourceChangedListener(){
                @Override
                public void onResourceChanged(ResourceItem res,String name,int selectedIndex,int subSelectIndex){
                    freeView.setFilterAll((org.cyvirix.instafilter.a.FilterRes)res);
                }
            });
            filterBar.setOnFreedomFilterAllStyleListener(this);
            bottomSecondToolbar.addView(filterBar);
            overlayOpen = true;
            animateBottomBar(ScreenInfoUtil.dip2px(this, 150), 0);

        }


    }

    /**
     * Looks the index up in the border adapter; the resource named "ori" removes the border by
     * passing null. The choice is kept in stickerBorder so applyImagesToFreeView can apply it
     * again later.
     */
    @Override
    public void onBorderSelected(int index)
    {
        FrameBorderRes res = null;

        if (borderResourceAdapter != null)
        {
            res = borderResourceAdapter.getBorderRes(index);
        }
        if (res != null)
        {
            stickerBorder = res;
            if ("ori".equals(stickerBorder.getName()))
            {
                freeView.setStickerBorderRes(null);
            } else
            {
                freeView.setStickerBorderRes(stickerBorder);
            }
        }
    }

    /**
     * Set when the blur tool opens and cleared when a background item is picked; refreshBgBitmap
     * uses it to choose between blur and the background item.
     */
    private Boolean blurEnabled = false;

    /**
     * BG_11 for the square frame and BG_54 otherwise; passed to every setBgItem and
     * setBgForeground call for the background item.
     */
    public FreeView.BgMode bgMode  = FreeView.BgMode.BG_11;

    /**
     * Blur strength last reported by the blur bar, used by refreshBgBitmap and refreshBlur;
     * refreshBlur shows it on the slider times 100.
     */
    private Float blurAmount = 0.2f;
    /**
     * Percentage used for the first blur applied when the blur tool opens.
     */
    int blurRatio = 20;
    int pendingIndex = 0;

    /**
     * Guard for animateBottomBar; true from the call until the animation ends.
     */
    private boolean animating = false;
    /**
     * Stores the new strength so a later resize or image pick can blur at the same level.
     */
    @Override
    public void onBlurRatioChanged(float ratio)
    {

        blurAmount = ratio;
        applyBlurBackground(ratio);
    }

    /**
     * The same slide-down as the plate, border and filter bars; the end of the slide removes the
     * bar and clears the editors.
     */
    @Override
    public void onBlurClose(){

        animateBottomBar(0.0f, ScreenInfoUtil.dip2px(this, 150));
    }
    /**
     * Latest blurred background handed to freeView.
     */
    Bitmap blurredBitmap = null;
    /**
     * Does nothing until photos are loaded. The source is pickedBitmap if usable, else the first
     * photo, scaled to 300x300 and blurred with radius (int)(55 * ratio): 0.2 gives 11 and 1.0
     * gives 55, while 0 applies the unblurred image. If neither source is usable, the previous
     * blurredBitmap is used as input again.
     */
    private void applyBlurBackground(float ratio)
    {

        // blurred background from the picked image or the first photo
        if (bitmapList != null && bitmapList.size() > 0) {

            if(pickedBitmap != null && !pickedBitmap.isRecycled()){
                Log.i("FreeCollage", "bgBitmap != null && !bgBitmap.isRecycled()");
                blurredBitmap = org.cyvirix.lib.bitmap.BitmapUtil.scaleBitmap(pickedBitmap, 300, 300);
            }
            else{
                Log.i("FreeCollage", "bgBitmap == null || bgBitmap.isRecycled()");
                if(bitmapList.get(0) != null && !bitmapList.get(0).isRecycled())
                    blurredBitmap = org.cyvirix.lib.bitmap.BitmapUtil.scaleBitmap(bitmapList.get(0), 300, 300);
            }


            if (ratio != 0)
            {
                blurredBitmap = org.cyvirix.lib.filter.blur.core.FastBlurFilter.blur(blurredBitmap, (int) (55 * ratio), true);

            }

            if(blurredBitmap != null && !blurredBitmap.isRecycled()) {

                // Dithering is turned on for the drawable before it and the raw bitmap go to
                // freeView.
                BitmapDrawable bd = new BitmapDrawable(getResources(), blurredBitmap);
                bd.setDither(true);
                freeView.setBlurBackground(bd, blurredBitmap);
            }

        }

    }

    @Override
    public void onPlateClose(){
        animateBottomBar(0.0f, ScreenInfoUtil.dip2px(this, 150));
    }
    @Override
    public void onBorderClose() {
        animateBottomBar(0.0f, ScreenInfoUtil.dip2px(this, 150));
    }
    @Override
    public void onFilterAllClose() {
        animateBottomBar(0.0f, ScreenInfoUtil.dip2px(this, 150));
    }

    /**
     * Builds the border adapter only once; later calls keep the existing one.
     */
    private void initBorderResources()
    {

        int borderCount = getBorderCount();
        if (borderResourceAdapter == null)
        {
            borderResourceAdapter = new BorderResourceAdapter(
                    this, borderCount);
        }
    }

    /**
     * Count shared by the border adapter and the border bar, so bar indexes match adapter indexes.
     */
    public int getBorderCount()
    {
        return 9;
    }

    /**
     * Loads getBgCount() background items, picks the saved one by exact name or else the first,
     * applies it, and fills the background strip. An empty item list makes bgItems.get(0) throw.
     */
    private void initBgBar()
    {
        int bgCount = getBgCount();
        BgItemManager bgItemManager = new BgItemManager(this, bgCount);
        List<BgItem> bgItems = bgItemManager.getBgItems();


        if(AppSettings.getSelectedBgName() != null){
            for(int i=0;i<bgItems.size();i++){
                BgItem item = bgItems.get(i);
                if(item.getName().compareTo(AppSettings.getSelectedBgName())==0){
                    selectedBgItem = item;
                    break;
                }
            }
        }
        if(selectedBgItem == null){
            selectedBgItem = bgItems.get(0);

        }

        bgImageBar = (MakerViewBgHrzList)findViewById(R.id.viewBgSelectorBottomBar);
        // Picking a background turns blur off and applies the item with the current bgMode; an
        // item with no foreground path clears the foreground through BG_NOFG.
        bgImageBar.setOnFreeImageBg_Listener(new MakerViewBgHrzList.FreeImageBgListener() {
            @Override
            public void onBackgroundSelected(BgItem bgitem) {
                selectedBgItem = bgitem;
                blurEnabled = false;
                if (bgMode == FreeView.BgMode.BG_11) {
                    freeView.setBgItem(bgitem, FreeView.BgMode.BG_11);
                }else{
                    freeView.setBgItem(bgitem, FreeView.BgMode.BG_54);
                }
                if (bgitem.getFgImagePath() == null || "".equals(bgitem.getFgImagePath())) {


                    freeView.setBgForeground(bgitem, freeViewWidth, freeViewHeight, FreeView.BgMode.BG_NOFG);


                }else{

                    if (bgMode == FreeView.BgMode.BG_11) {
                        freeView.setBgForeground(bgitem, freeViewWidth, freeViewHeight, FreeView.BgMode.BG_11);

                    }else{
                        freeView.setBgForeground(bgitem, freeViewWidth, freeViewHeight, FreeView.BgMode.BG_54);
                    }
                }
            }

            // This screen has no download overlay: a locked item applies once its unlock count ends.
            @Override
            public void onBackgroundProgress(BgItem bgitem, int progress) {
                // Intermediate progress values are ignored; only 100 applies the item.
                if (progress == 100) {
                    onBackgroundSelected(bgitem);
                }
            }

            @Override
            public void onBackgroundApplied(BgItem bgitem) {
            }
        });

        // Applied as BG_11 because initViews has already set ratio to 1.0; the foreground is added
        // only when the item has a non-empty path.
        freeView.setBgItem(selectedBgItem, FreeView.BgMode.BG_11);
        if (!(selectedBgItem.getFgImagePath() == null || "".equals(selectedBgItem.getFgImagePath()))) {
            freeView.setBgForeground(selectedBgItem, freeViewWidth, freeViewHeight, FreeView.BgMode.BG_11);
        }


        // The list is handed over first, then the strip refreshes and rebuilds its adapter from
        // it.
        bgImageBar.setmImageBgList(bgItems);
        bgImageBar.refreshDisplayedItems();
        bgImageBar.rebuildAdapter();
    }

    /**
     * Number of background items BgItemManager is asked for in initBgBar.
     */
    public int getBgCount()
    {
        return 19;
    }

    /**
     * Finds the views and wires their listeners. The ad layout step at the end sizes freeView, so
     * it has to follow the lookup of freeView.
     */
    private void initViews()
    {

        seekBarLayout = (FrameLayout)findViewById(R.id.seekbarlayout);
        highBarLayout = (FrameLayout)findViewById(R.id.highbarlayout);

        bottomSecondToolbar = (FrameLayout) findViewById(R.id.bottom_toolbar_second);
        commonBar = (ViewFreeCommonBar) findViewById(R.id.viewfreecommonbar);
        commonBar.setOnCommonClickedListener(this);
        randomButton = (ImageView) findViewById(R.id.btnRandom);
        freeBarScroll = (HorizontalScrollView)findViewById(R.id.freebarscroll);
        topBar = (TemplateTopBar)findViewById(R.id.templateTopBar);
        // Only TOP_SHARE is acted on; any other top-bar action is ignored.
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.TopBarListener() {
            @Override
            public void onTopBarItemClicked(TemplateTopBar.TopBarAction action) {
                if(action == TemplateTopBar.TopBarAction.TOP_SHARE){
                    shareCollage();
                }
            }
        });
        topBackView = findViewById(R.id.vTopBack);
        topBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        freeView = (FreeView) findViewById(R.id.freeView);
        freeView.setViewFreePhotoEditorBarOnClickListener(this);

        // Chooses a compose index different from the current one. With more than one free photo
        // the draw is 0 to 4, bumped by one on a clash, so results run 0 to 5; for example an old
        // index of 2 with a draw of 2 gives 3. With one photo the draw is 0 or 1 and results run 0
        // to 2.
        randomButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                closeBgEditor();
                Random random = new Random();
                int stickerNoFreeCount = freeView.getStickerFreeCount();

                int oldIndex = freeView.getComposeIndex();
                int curIndex = 0;
                if (stickerNoFreeCount > 1)
                {
                    curIndex = random.nextInt(5);
                    if (curIndex == oldIndex)
                    {
                        curIndex++;
                        if (curIndex > 5)
                        {
                            curIndex -= 2;
                        }
                    }
                } else
                {
                    curIndex = random.nextInt(2);
                    if (curIndex == oldIndex)
                    {
                        curIndex++;
                        if (curIndex > 2)
                        {
                            curIndex -= 2;
                        }
                    }
                }

                // After the index changes, the compose is reset, the images are laid out again at
                // the current frame size, and the selection is dropped before redrawing.
                freeView.setComposeIndex(curIndex);
                freeView.resetCompose();
                freeView.layoutImages(freeViewWidth, freeViewHeight);

                freeView.clearSelected();
                freeView.invalidate();
            }

        });
        //--------------------ad----------------------------
        adBannerLayout = (LinearLayout) findViewById(R.id.ad_banner);
        imageLayout = (FrameLayout)findViewById(R.id.image);
        // With NoAD, hideAd runs and sets availableWidth, availableHeight, ratio and the initial
        // frame size.
        if(getAdMode() == AdMode.NoAD){
            hideAd();
        }else if(getAdMode() == AdMode.TopAD){
            showTopAd();
            hasAdBanner(adBannerLayout);
        }

    }

    /**
     * Returns false here; the TopAD branch of initViews calls it as a hook.
     */
    public boolean hasAdBanner(LinearLayout contentLayout){

        return false;
    }



    /**
     * Sends the loaded photos, their uris and the current border to freeView and lays them out at
     * the current frame size; an empty list changes nothing.
     */
    private void applyImagesToFreeView()
    {

        if (bitmapList.size() > 0)
        {
            freeView.photoCount = bitmapList.size();
            freeView.setImages(bitmapList, imageUris);

            freeView.setStickerBorderRes(stickerBorder);

            freeView.layoutImages(freeViewWidth, freeViewHeight);



        }
    }

    /**
     * A tapped photo reuses an open photo editor bar by resetting it with the new bitmap and uri.
     * Otherwise other editors are closed and a new bar is built, added and slid up.
     */
    @Override
    public void onPhotoSelected(final Bitmap bmp, Uri uri) {

        if(photoEditorBar != null){
            photoEditorBar.reset();
            photoEditorBar.setOriBitmap(bmp);
            photoEditorBar.setImageUri(uri);
        }else
        {
            clearEditors();
            photoEditorBar = new FreePhotoEditorBar(this, bmp);
            photoEditorBar.setImageUri(uri);
            photoEditorBar.setOnViewFreePhotoEditorBarListener(new FreePhotoEditorBar.PhotoEditorBarListener() {
                @Override
                public void onFlipHorizontal() {
                    freeView.flipSelected(0.0f);
                }

                @Override
                public void onFlipVertical() {
                    freeView.flipSelected(180.0f);
                }

                @Override
                public void onClose() {
                    closeBgEditor();
                }

                @Override
                public void onFilterChanged(ResourceItem res, String name, int selectedIndex, int sub) {
                    freeView.setFilter((org.cyvirix.instafilter.a.FilterRes) res);
                }
            });

            // A bar with no layout params gets full width and a height of 150dp, matching the
            // slide distance.
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)photoEditorBar.getLayoutParams();
            if(fl == null){
                fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 150));
            }
            fl.gravity = Gravity.CENTER;
            photoEditorBar.setLayoutParams(fl);
            bottomSecondToolbar.addView(photoEditorBar);
            animateBottomBar(ScreenInfoUtil.dip2px(this, 150), 0);
            overlayOpen = true;
        }

    }

    /**
     * shareCollage checks frameName and templateName before building its maps; both start empty.
     */
    private String frameName = "";
    private String templateName = "";
    /**
     * Rendered collage from shareCollage; the previous one is recycled before each render and
     * again in onDestroy.
     */
    Bitmap resultBitmap = null;
    /**
     * Last border chosen in onBorderSelected; null means no border.
     */
    FrameBorderRes stickerBorder = null;
    int freeViewHeight = 0;
    /**
     * Shows a 50dp banner, moves the image area down 100dp and reserves 300dp of screen height,
     * then makes the frame a square of the smaller dimension. For example, on a 640dp-tall screen
     * at density 3 with 1080px width, height is 340dp = 1020px and width 1056px, giving 1020x1020.
     */
    protected void showTopAd() {

        adBannerLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) adBannerLayout
                .getLayoutParams();
        imageLayoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        fl.height = ScreenInfoUtil.dip2px(this, 50);
        imageLayoutParams.topMargin = ScreenInfoUtil.dip2px(this, 100);

        availableHeight = ScreenInfoUtil.dip2px(this,
                ScreenInfoUtil.getScreenHeightDp(this) - 300);
        availableWidth = ScreenInfoUtil.getScreenWidth(this) - ScreenInfoUtil.dip2px(this, 8);

        if(availableHeight > (int)(availableWidth + 0.5f)){
            FrameLayout.LayoutParams fl1 = (FrameLayout.LayoutParams)freeView.getLayoutParams();
            fl1.width = availableWidth;
            fl1.height = (int)(availableWidth + 0.5f);
            ratio =  1.0f;

            freeViewWidth = fl1.width;
            freeViewHeight = fl1.height;
        }
        else{

            FrameLayout.LayoutParams fl1 = (FrameLayout.LayoutParams)freeView.getLayoutParams();
            fl1.width = (int)(availableHeight + 0.5f);
            fl1.height = availableHeight;
            ratio =  1.0f;

            freeViewWidth = fl1.width;
            freeViewHeight = fl1.height;
        }

    }

    /**
     * Collapses the banner, reserves 250dp of height and uses a 50dp top margin. For example, on a
     * 640dp-tall, 1080px-wide screen at density 3 this gives 1170px height against 1056px width,
     * so the frame is 1056x1056. ratio is reset to square.
     */
    protected void hideAd() {

        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) adBannerLayout
                .getLayoutParams();
        imageLayoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        fl.height = 0;


        availableHeight = ScreenInfoUtil.dip2px(this,
                ScreenInfoUtil.getScreenHeightDp(this) - 250);
        availableWidth = ScreenInfoUtil.getScreenWidth(this) - ScreenInfoUtil.dip2px(this, 8);

        if(availableHeight > (int)(availableWidth + 0.5f)){
            imageLayoutParams.topMargin = ScreenInfoUtil.dip2px(this, 50);
            FrameLayout.LayoutParams fl1 = (FrameLayout.LayoutParams)freeView.getLayoutParams();
            fl1.width = availableWidth;
            fl1.height = (int)(availableWidth + 0.5f);
            ratio =  1.0f;

            freeViewWidth = fl1.width;
            freeViewHeight = fl1.height;
        }
        else{
            imageLayoutParams.topMargin = ScreenInfoUtil.dip2px(this, 50);
            FrameLayout.LayoutParams fl1 = (FrameLayout.LayoutParams)freeView.getLayoutParams();
            fl1.width = (int)(availableHeight + 0.5f);
            fl1.height = availableHeight;
            ratio =  1.0f;

            freeViewWidth = fl1.width;
            freeViewHeight = fl1.height;
        }




        adBannerLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Disposes every open editor bar, nulls its field, and resets overlayOpen and backKeyHandler.
     * Bars inside bottomSecondToolbar stay attached until a slide-down ends and removes them.
     */
    public void clearEditors()
    {
        seekBarLayout.removeAllViews();
        highBarLayout.removeAllViews();

        seekBar = null;

        {
            if (templateBgView != null)
            {
                templateBgView.dispose();
                templateBgView = null;
            }
            if (stickerChooseView != null)
            {
                stickerChooseView.dispose();
                stickerChooseView = null;
            }
            if (bgBar != null)
            {
                bgBar.dispose();
                bgBar = null;
            }
            if (commonBar != null)
            {
                commonBar = null;
            }
            if (templateFilterView != null)
            {
                templateFilterView.dispose();
                templateFilterView = null;
            }

            if (photoEditorBar != null)
            {
                // Starts the slide-down for the photo editor; it is dropped if a slide is already
                // running.
                animateBottomBar(0.0f, ScreenInfoUtil.dip2px(this, 150));
                photoEditorBar.dispose();
                photoEditorBar = null;
            }

            if (stickerBar != null)
            {
                stickerBar.dispose();
                stickerBar = null;
            }
            if (plateBar != null)
            {
                plateBar.dispose();
                plateBar = null;
            }
            if (blurBar != null)
            {
                blurBar.dispose();
                blurBar = null;
            }
            if (stickerBar != null)
            {
                stickerBar.dispose();
                stickerBar = null;
            }
            if (borderBar != null)
            {
                borderBar.dispose();
                borderBar = null;
            }
            if(filterBar != null){
                filterBar.dispose();
                filterBar = null;
            }
            overlayOpen = false;
            backKeyHandler = null;


        }

    }

    /**
     * Applies the layout chosen in the plate bar: reset, set the index, lay out at the current
     * frame size, then redraw.
     */
    @Override
    public void onComposeIndexChanged(int index)
    {
        freeView.resetCompose();
        freeView.setComposeIndex(index);
        freeView.layoutImages(freeViewWidth, freeViewHeight);
        freeView.invalidate();
    }

    /**
     * Receives the rendered collage from shareCollage; it does nothing here.
     */
    public void onBitmapSelected(Bitmap bitmap){

    }

    /**
     * Closes editors so no bar or selection appears in the output, recycles the previous result,
     * and asks freeView to render at the "middle" size type. The bitmap reaches onBitmapSelected
     * 100 ms after the render callback.
     */
    public void shareCollage()
    {
        closeBgEditor();
        clearEditors();

        if (frameName != null && frameName != "")
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("FrameUse", frameName);
        }
        if (templateName != null && templateName != "")
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TemplateUse", templateName);
        }

        int type = CollageUtil.getSizeType("middle");
        if (resultBitmap != null)
        {
            if (!resultBitmap.isRecycled())
            {
                resultBitmap.recycle();

            }
            resultBitmap = null;
        }
        freeView.createResultBitmap(type, new FreeView.BitmapCallback() {
            @Override
            public void onBitmapCreated(Bitmap bitmap) {
                resultBitmap = bitmap;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field rather than the callback argument, so a newer render
                        // stored before the delay runs out is the one passed on.
                        onBitmapSelected(resultBitmap);
                    }
                }, 100);
            }
        });

        freeView.clearSelected();


    }

    /**
     * Loader callbacks: the progress dialog is shown when loading starts and dismissed when it
     * ends.
     */
    @Override
    public void onLoadStart()
    {
        showProcessDialog();
    }

    @Override
    public void onLoadEnd(){
        dismissProcessDialog();
    }

    /**
     * Slides the photo editor down and detaches all toolbar children at once, so the bar
     * disappears without waiting for the animation end.
     */
    @Override
    public void onPhotoEditorClose(){

        if(photoEditorBar != null){
            animateBottomBar(0.0f, ScreenInfoUtil.dip2px(this, 150));
            bottomSecondToolbar.removeAllViews();
            photoEditorBar.dispose();
            photoEditorBar = null;
        }
    }

    /**
     * Closes only the photo editor bar; the slide-down's end handler detaches it. Called from the
     * random button, empty taps on freeView and shareCollage.
     */
    public void closeBgEditor(){

        if(photoEditorBar != null){
            animateBottomBar(0.0f, ScreenInfoUtil.dip2px(this, 150));
            photoEditorBar.dispose();
            photoEditorBar = null;
        }
    }

    /**
     * The positive button (com_back_canel) only dismisses; the negative button (com_back_yes)
     * dismisses and finishes the activity.
     */
    protected void showExitDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message));
        builder.setPositiveButton(
                getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.com_back_yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }


    /**
     * Acts as a toggle: with the sticker bar open, clearEditors closes it; otherwise editors are
     * cleared and a full-screen-height sticker bar is added to highBarLayout.
     */
    public void showStickerBar(){

        if(stickerBar != null){
            clearEditors();
        }
        else{
            clearEditors();
            overlayOpen = true;
            stickerBar = new StickerNewBarView(this.getApplicationContext());
            if(textView != null) {
                ISShowTextStickerView tview = textView.getShowTextView();
                // The bar is told how many stickers the text overlay already holds.
                stickerBar.setCurStickerCount(tview.getStickerNoFreeCount());
            }
            RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams)stickerBar.getLayoutParams();
            int screenHeight = ScreenInfoUtil.getScreenHeight(this);
            if(fl == null){
                fl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
            }
            stickerBar.setLayoutParams(fl);


            TranslateAnimation ani = new TranslateAnimation(0,0,screenHeight,0);
            ani.setDuration(animDuration);
            highBarLayout.addView(stickerBar);
            stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.StickerChooseListener() {

                @Override
                public void onStickersChosen(List<ResourceItem> res) {
                    // An empty choice closes the bar; otherwise each chosen image loads and is
                    // added to the text overlay's sticker layer, and each added sticker closes the
                    // editors.
                    if(res.size()==0)
                    {
                        clearEditors();

                    }
                    for(ResourceItem re: res){
                        ((org.cyvirix.lib.resource.ImageResource)re).loadImageBitmap(TemplateFreeCollageActivity.this, new org.cyvirix.lib.resource.ImageResource.OnImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(Bitmap bitmap) {
                                if(textView != null) {
                                    ISShowTextStickerView tview = textView.getShowTextView();
                                    if(tview != null){
                                        tview.addSticker(bitmap);
                                        clearEditors();
                                    }
                                }

                            }

                            @Override
                            public void onImageLoadFail() {
                                Toast.makeText(TemplateFreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }


                        });
                    }

                }

                @Override
                public void onChooseCancelled() {
                    clearEditors();

                }
            });
            // Slides the overlay in from the left edge: translationX goes from minus the screen width to 0 over animDuration.
            ObjectAnimator ox = ObjectAnimator.ofFloat(highBarLayout, "translationX", new float[]{-ScreenInfoUtil.getScreenWidth(this), 0});
            ox.setDuration(animDuration);
            ox.start();
        }
    }

    /**
     * A null or empty result only shows a toast; otherwise the photos go to freeView and the
     * progress dialog is dismissed.
     */
    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        this.bitmapList = bitmaps;

        if (this.bitmapList == null || this.bitmapList.size() < 1)
        {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
        } else
        {

            applyImagesToFreeView();
            dismissProcessDialog();
        }
    }

    /**
     * A RESULT_OK with stickerRequestCode adds a sticker. Result codes 256 and 257 are recorded
     * for onResume whatever the request code. Request code 3 is a gallery pick for the blur image,
     * taken from the data uri, an extra uri, or an inline "data" bitmap in that order.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if(resultCode == RESULT_OK && requestCode == stickerRequestCode){
            handleStickerResult(data);
        }



        // 256 reopens the sticker bar on resume, 257 only closes the editors
        clearPending = false;
        // The flags are recomputed on every result, so a later result clears an earlier pending
        // request that has not been handled yet.
        stickerPending = resultCode == 256;


        if(resultCode == 257){
            clearPending = true;

        }

        if (requestCode == 3 && data != null)
        {
            Uri uri = data.getData();
            if (uri == null && data.getExtras() != null)
            {
                uri = org.cyvirix.lib.e.IntentUriUtil.getExtraUri(data);
                if (uri == null)
                {
                    Bundle ext = data.getExtras();
                    // The old picked image is recycled before it is replaced by the bitmap in the
                    // extras.
                    if (pickedBitmap != null && !pickedBitmap.isRecycled())
                    {
                        pickedBitmap.recycle();
                        pickedBitmap = null;
                    }
                    pickedBitmap = (Bitmap) ext.get("data");
                    refreshBlur();
                    return;
                }
            }
            if (uri != null)
            {
                if (pickedBitmap != null && !pickedBitmap.isRecycled())
                {
                    pickedBitmap.recycle();
                    pickedBitmap = null;
                }
                // The previous pick is recycled, and the new one is decoded from the uri through
                // BitmapUtil.
                pickedBitmap = org.cyvirix.lib.bitmap.BitmapUtil.decodeBitmap(this, uri, 400);
                refreshBlur();
            } else
            {
                Toast.makeText(this, "The image does not exist!",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Puts the new pick into the blur bar if it is open, sets its slider to blurAmount times 100
     * (0.35 shows as 35), then applies the blurred background whether or not blur was enabled.
     */
    private void refreshBlur(){
        if(pickedBitmap != null && blurBar != null) {
            blurBar.setBlurImage(pickedBitmap);
        }
        // blurAmount is the strength last set on the slider; the slider takes it as a percentage.
        if (blurBar != null)
            blurBar.setBlurSeekBarRatio(Math.round(blurAmount * 100));
        applyBlurBackground(blurAmount);
    }

    /**
     * Redraws the background after a resize: blur at the stored strength when blur is active, else
     * the selected item and, if it has one, its foreground, both in the current bgMode.
     */
    private void refreshBgBitmap(){
        if(blurEnabled)
            applyBlurBackground(this.blurAmount);
        else {

            if(bgMode == FreeView.BgMode.BG_11)
                freeView.setBgItem(selectedBgItem, FreeView.BgMode.BG_11);
            else
                freeView.setBgItem(selectedBgItem, FreeView.BgMode.BG_54);
            if (!(selectedBgItem.getFgImagePath() == null || "".equals(selectedBgItem.getFgImagePath()))) {
                if(bgMode == FreeView.BgMode.BG_11)
                    freeView.setBgForeground(selectedBgItem, freeViewWidth, freeViewHeight, FreeView.BgMode.BG_11);
                else
                    freeView.setBgForeground(selectedBgItem, freeViewWidth, freeViewHeight, FreeView.BgMode.BG_54);
            }
        }
    }

    /**
     * Order matters: initViews sizes freeView before the crop size and loader start, and the
     * border and background setup run last because initBgBar uses freeView and its size. The
     * intent must carry a "uris" string list; without it uris.size() throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // full screen

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free_collage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CollageUtil.init(this);

        Intent intent = getIntent();
        List<String> uris = intent.getStringArrayListExtra("uris");
        imageUris = new ArrayList<Uri>();
        for (int i = 0; i < uris.size(); i++)
        {
            imageUris.add(Uri.parse(uris.get(i)));
        }
        imageCount = uris.size();
        initViews();

        // The view is given the crop size the loader decodes at.
        int size = computeCropSize(baseCropSize, imageUris.size());
        // The crop size depends only on the photo count and the device memory class.
        freeView.setCropSize(size);

        // Tapping freeView with nothing selected closes the photo editor bar.
        freeView.setonNoSelectListener(new FreeView.OnNoSelectListener() {
            @Override
            public void onNoSelect() {
                closeBgEditor();
            }
        });
        // Loading completes through onBitmapsLoaded on this listener.
        CollageLoader.loadBitmaps(this, imageUris, size, this);
        textView = (InstaTextView3) findViewById(R.id.instaTextView);

        org.cyvirix.instatextview.textview.InstaTextSetup.init(this);
        // The text overlay draws its stickers on freeView's faces surface, and freeView keeps a
        // reference back to the overlay.
        textView.getShowTextView().setStickerCanvasView(freeView.getSfcView_faces());
        freeView.setShowTextView(textView.getShowTextView());

        // Runs after initViews because initBgBar uses freeView and its computed size.
        initBorderResources();
        initBgBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled here only if textView.onBackPressed() returns false and no back-key handler consumed
        // it. It closes open editors first, else asks before exiting.
        if( keyCode == KeyEvent.KEYCODE_BACK
                && (textView == null || !textView.onBackPressed())
                && (backKeyHandler == null || !backKeyHandler.handleKeyDown(keyCode, event))){
            if(overlayOpen){
                // A bar in the bottom toolbar slides down as its own close button does.
                if (bottomSecondToolbar.getChildCount() > 0)
                    animateBottomBar(0, ScreenInfoUtil.dip2px(this, 150));
                // clearEditors disposes the bars and resets overlayOpen, so the next back press
                // reaches the exit dialog.
                clearEditors();
            }else{
                showExitDialog();
            }
        }
        return false;
    }

    /**
     * Restores any saved view state, resumes the view, then runs what onActivityResult left
     * pending: reopen the sticker bar, or just close the editors.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (freeViewState != null)
        {
            freeView.restoreState(freeViewState);
        }
        freeView.resumeView();
        if(stickerPending){
            // Clearing first ensures stickerBar is null, so showStickerBar takes its opening
            // branch instead of closing the bar.
            clearEditors();
            showStickerBar();
            stickerPending = false;
        }
        if(clearPending){
            clearEditors();
            clearPending = false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Closes the photo editor, releases freeView's stickers and bitmaps, recycles the rendered
     * result and every loaded photo, clears the application's shared bitmap, and disposes the
     * remaining bars before the superclass teardown.
     */
    @Override
    protected void onDestroy()
    {

        onPhotoEditorClose();
        if (freeView != null)
        {
            freeView.clearStickers();
            freeView.recycleBitmaps();
            freeView.release();
        }

        if (resultBitmap != null)
        {
            if (!resultBitmap.isRecycled())
            {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }

        if (bitmapList != null)
        {
            for (int i = 0; i < bitmapList.size(); i++)
            {
                if (bitmapList.get(i) != null && !bitmapList.get(i).isRecycled())
                {
                    bitmapList.get(i).recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }

        CollageMakerPhotoArtApplication.setSharedBitmap(null);
        clearEditors();
        super.onDestroy();
    }

    /**
     * Opens the gallery for one image with request code 3; onActivityResult stores the pick and
     * redraws the blur background.
     */
    @Override
    public void onBlurImagePick()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 3);

    }




}
