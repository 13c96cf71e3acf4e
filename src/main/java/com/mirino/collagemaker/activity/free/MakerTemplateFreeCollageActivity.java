/*
 * Builds a free-form collage from the image URIs in the launching intent. It loads each image as a
 * bitmap at a crop size chosen from the photo count, hands the bitmaps to a FreeView, and sizes
 * that view to fit the screen area left over by the bars. A row of common buttons opens panels for
 * layout plates, blur, borders, filters and stickers; animateBottomBar slides them in and out, and
 * clearBottomPanel disposes them and resets panelOpen and the back-key handler. Background choices
 * live in selectedBg, bgStyle, blurMode and blurRatio, and refreshBackground reapplies them
 * whenever setRatio resizes the view. Results from the image picker and the sticker chooser come
 * back through onActivityResult, and some result codes set flags that onResume then acts on.
 */
package com.mirino.collagemaker.activity.free;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.free.view.MakerViewBgHrzList;
import com.mirino.collagemaker.ad.AdControl;
import com.mirino.libcollage.CollageUtil;
import com.mirino.libfreecollage.Application.AppSettings;
import com.mirino.libfreecollage.Application.CollageMakerPhotoArtApplication;
import com.mirino.libfreecollage.core.border.BorderResourceAdapter;
import com.mirino.libfreecollage.core.state.FreeViewState;
import com.mirino.libfreecollage.filter.ViewSelectorFilterAll;
import com.mirino.libfreecollage.loader.CollageLoader;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.res.bg.manager.BgItemManager;
import com.mirino.libfreecollage.view.FreeView;
import com.mirino.libfreecollage.view.FreeView.BgMode;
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
import com.umeng.analytics.MobclickAgent;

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

public class MakerTemplateFreeCollageActivity extends FragmentActivityTemplate implements CollageLoader.OnCollageLoadListener,
        ViewSelectorFilterAll.OnFilterAllStyleListener, FreeView.OnPhotoEditorBarClickListener,
        ViewFreeCommonBar.OnCommonClickedListener, FreeBlurBar.OnFreedomBlurStyleListener,
        FreeBorderBar.OnFreedomBorderStyleListener, FreePlateBar.OnTemplateFreedomPlateStyleListener {

    /**
     * Set from the URI count in onCreate. Because it is static, every instance shares it, and the
     * most recently created activity's count is the one held.
     */
    public static int imageCount = 0;
    private TemplateTopBar topBar;
    private ViewTemplateBg templateBg;
    private ViewbgBar bgBar;
    private ViewTemplateFilter templateFilter;
    private ViewFreeCommonBar commonBar;
    private FreePhotoEditorBar photoEditor;
    private FrameLayout seekBarLayout;
    private FrameLayout highBarLayout;
    private int freeWidth;
    private FreeView freeView;
    private SeekBar seekBar;
    /**
     * Photos delivered by CollageLoader through onBitmapsLoaded. The field is null until then,
     * which is why the blur and layout code check it before use. onDestroy recycles the entries.
     */
    private List<Bitmap> bitmaps;
    /**
     * Set in onActivityResult when the result code is 256. onResume consumes it once to reopen the
     * sticker bar.
     */
    private boolean openStickerOnResume;
    /**
     * Set in onActivityResult when the result code is 257. onResume consumes it once to close
     * every panel.
     */
    private boolean resetOnResume;
    private StickerLibChooseView stickerChooseView;
    /**
     * Text and sticker layer drawn over freeView's sticker surface. onCreate wires it up, and the
     * back key, setRatio and the sticker bar all use it.
     */
    private InstaTextView3 textView;

    /**
     * Created lazily by initBorderManager. It maps a border-bar index to a FrameBorderRes in
     * onBorderSelected.
     */
    private BorderResourceAdapter borderManager;

    private MakerViewBgHrzList bgHrzList;

    private FreePlateBar plateBar;
    private FreeBlurBar blurBar;
    private FreeBorderBar borderBar;
    private ViewSelectorFilterAll filterAll;
    /**
     * Host for the blur, plate, border, filter and photo-editor panels. animateBottomBar slides it
     * vertically by 150 dp.
     */
    private FrameLayout bottomToolbar;
    private View topBackView;
    private HorizontalScrollView bottomScroll;
    /**
     * Overlay shown while a background download runs. It sits above the editor until it is
     * applied, closed or dismissed with the back key.
     */
    private FrameLayout downloadContainer;
    private ProgressBar downloadProgress;
    private TextView downloadProgressText;
    private FrameLayout downloadApply;
    private ImageView downloadClose;

    /**
     * True while the blurred background is active. setRatio leaves bgStyle alone while it is set,
     * applyBackground clears it, and refreshBackground uses it to pick the blur path.
     */
    private Boolean blurMode = false;
    /**
     * Current background item. initBackgroundList guarantees it is non-null by falling back to the
     * first list item, and refreshBackground and applyBackground both depend on that.
     */
    private BgItem selectedBg;
    /**
     * Item whose download reached 100. The download overlay's apply button applies it.
     */
    private BgItem pendingBg;
    private ImageView randomButton;
    /**
     * Last blur strength as a 0 to 1 ratio, as reported by the blur bar. The default 0.2 matches
     * blurProgress 20 divided by 100.
     */
    private Float blurRatio = 0.2f;
    /**
     * Source image for the blurred background. It is either the image picked through request 3 or
     * a 300×300 scale of the first loaded photo.
     */
    private Bitmap bgBitmap;

    private StickerNewBarView stickerBar;
    /**
     * Guards animateBottomBar. A call made while a slide is still running is dropped, not queued,
     * and the flag is cleared only when that slide ends.
     */
    private boolean animating = false;
    /**
     * Consulted by onKeyDown before an open panel is closed. clearBottomPanel resets it to null.
     */
    BackKeyHandler backKeyHandler;

    private InterstitialAd interstitialAd;
    List<Uri> imageUris;

    int cropMaxSize = 960;
    /**
     * Largest height and width that freeView may take. The layout setup methods compute them, and
     * setRatio reuses them to fit freeView for a new aspect ratio.
     */
    int availableHeight;
    int availableWidth;
    LinearLayout adBanner;
    FrameLayout imageContainer;
    RelativeLayout.LayoutParams imageLayoutParams;
    /**
     * getAdType picks one of these, and initViews then runs the matching layout setup.
     */
    public enum AdPosition {
        TopAD,
        BottomAD,
        NoAD
    }


    // Smaller crop sizes for more photos and on low-memory devices
    public int getCropSize(int maxSize, int photoCount) {
        // Picks the pixel size each photo is decoded at, shrinking as the count grows and
        // shrinking further on low-memory devices. For example, 3 photos give 960 on a normal
        // device and 500 on a low-memory one. The starting 500 survives only if the memory check
        // throws before the switch assigns a value.
        int cropSize = 500;
        try {
            // Read once per call. If it throws, the catch blocks below return the initial 500.
            boolean lowMemory = CollageMakerPhotoArtApplication.isLowMemoryDevice();
            switch (photoCount){
                case 1:{
                    cropSize = 1600;
                    if (lowMemory) {
                        cropSize = 1280;
                    }
                    break;
                }
                case 2:{
                    cropSize = 1280;
                    if (lowMemory) {
                        cropSize = 600;
                    }
                    break;
                }
                case 3:{
                    cropSize = 960;
                    if (lowMemory) {
                        cropSize = 500;
                    }
                    break;
                }
                case 4:{
                    cropSize = 800;
                    if (lowMemory) {
                        cropSize = 400;
                    }
                    break;
                }
                case 5:{
                    cropSize = 600;
                    if (lowMemory) {
                        cropSize = 340;
                    }
                    break;
                }
                case 6:{
                    cropSize = 600;
                    if (lowMemory) {
                        cropSize = 300;
                    }
                    break;
                }
                case 7:{
                    cropSize = 500;
                    if (lowMemory) {
                        cropSize = 300;
                    }
                    break;
                }
                case 8:{
                    cropSize = 500;
                    if (lowMemory) {
                        cropSize = 280;
                    }
                    break;
                }
                case 9:{
                    cropSize = 400;
                    if (lowMemory) {
                        cropSize = 260;
                    }
                    break;
                }
                // Any count outside 1 to 9, including zero, gets 612 whatever the memory flag
                // says.
                default: {
                    cropSize = 612;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return cropSize;
    }

    boolean panelOpen = false;
    int mode = 0;
    Bitmap shareBitmap = null;
    FreeViewState restoreState = null;
    FrameBorderRes stickerBorder = null;
    int freeHeight = 0;
    float ratio = 1.0f;

    int animDuration = 300;

    boolean pendingAction = false;

    Handler handler = new Handler();
    int blurProgress = 20;
    private String frameName = "";
    private String templateName = "";
    private int stickerRequestCode = 0x123;


    /**
     * Creates a fresh interstitial and starts loading it. It is shown only by the download
     * overlay's apply button, and only once isLoaded reports true.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener is attached after loadAd has been called. The only callback that acts is
        // onAdClosed; the others just call the superclass.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                // After each close, AdControl is rolled again to decide whether a replacement ad
                // is preloaded. When the roll fails, no further ad is loaded and interstitialAd
                // keeps the closed one.
                if (AdControl.rollFreeResPop(MakerTemplateFreeCollageActivity.this)) {
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    /**
     * Slides bottomToolbar along translationY from startY to endY over animDuration ms. A startY
     * of 0 means closing, sliding down 150 dp. When it ends, the toolbar's children are removed,
     * clearBottomPanel runs, and the background list and button row are shown again. Any other
     * startY means opening, and at the end those two rows are hidden so the panel takes their
     * place.
     */
    private void animateBottomBar(final float startY, float endY) {
        if (!animating) {
            animating = true;
            // The toolbar is made visible before the animator starts, so an opening slide is seen
            // from its first frame.
            bottomToolbar.setVisibility(View.VISIBLE);
            ObjectAnimator toolbarAnim = ObjectAnimator.ofFloat(bottomToolbar, "translationY", startY, endY);
            toolbarAnim.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            toolbarAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // On a close, the list and button row reappear as soon as the panel begins to
                    // slide away, not after it has gone.
                    if (startY == 0) {
                        bgHrzList.setVisibility(View.VISIBLE);
                        bottomScroll.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (startY == 0) {
                        // clearBottomPanel runs here while animating is still true. If it finds a
                        // photo editor, its own call back into animateBottomBar is dropped, so no
                        // second slide is started.
                        bottomToolbar.removeAllViews();
                        clearBottomPanel();
                        bgHrzList.setVisibility(View.VISIBLE);
                        bottomScroll.setVisibility(View.VISIBLE);
                    } else {
                        bottomToolbar.setVisibility(View.VISIBLE);
                        bgHrzList.setVisibility(View.INVISIBLE);
                        bottomScroll.setVisibility(View.INVISIBLE);
                    }
                    // Cleared only after the end-of-slide work, so the next open or close request
                    // can start.
                    animating = false;
                }
            });
            toolbarAnim.start();
        }
    }

    @Override
    public void onPlateClose() {
        // Each panel's close callback slides the toolbar down by 150 dp. Disposing the panel and
        // restoring the lists happen in the animation's end handler.
        animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));
    }

    @Override
    public void onBorderClose() {
        animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));
    }

    @Override
    public void onFilterAllClose() {
        animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));
    }

    @Override
    public void onBlurClose() {
        animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));

    }

    @Override
    public void onBlurImagePick() {
        // The picked image comes back in onActivityResult under request code 3. It then becomes
        // the blur source through applyBlurImage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 3);
    }

    public MakerTemplateFreeCollageActivity.AdPosition getAdType() {
        // Always NoAD here, so initViews always takes setupNoAdLayout.
        return AdPosition.NoAD;
    }
    String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws when
        // the feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_free_collage);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CollageUtil.init(this);


        // The launching intent must carry a string list under "uris", one entry per photo. Each
        // entry is parsed into a Uri in the same order.
        List<String> uriList = getIntent().getStringArrayListExtra("uris");
        imageUris = new ArrayList<>();
        for (int i = 0; i < uriList.size(); ++i) {
            imageUris.add(Uri.parse(uriList.get(i)));
        }
        imageCount = uriList.size();
        // Must run before the crop size and the loader. It looks up freeView and sets freeWidth
        // and freeHeight, which the loader's callback and initBackgroundList use.
        initViews();
        // Example: 4 URIs give a crop size of 800, or 400 on a low-memory device.
        int cropSize = getCropSize(cropMaxSize, imageUris.size());
        freeView.setCropSize(cropSize);
        // Tapping where no photo is selected closes the photo editor panel.
        freeView.setonNoSelectListener(new FreeView.OnNoSelectListener() {
            @Override
            public void onNoSelect() {
                hidePhotoEditor();
            }
        });
        // Progress and results come back through onLoadStart, onLoadEnd and onBitmapsLoaded,
        // because this activity is passed as the listener.
        CollageLoader.loadBitmaps(this, imageUris, cropSize, this);


        textView = (InstaTextView3) findViewById(R.id.instaTextView);
        org.cyvirix.instatextview.textview.InstaTextSetup.init(this);
        // Links both ways: the text view draws its stickers on freeView's sticker canvas, and
        // freeView keeps the text view for its own use.
        textView.getShowTextView().setStickerCanvasView(freeView.getSfcView_faces());
        freeView.setShowTextView(textView.getShowTextView());
        initBorderManager();
        // Runs after initViews because it reads freeWidth and freeHeight to place the first
        // foreground.
        initBackgroundList();

        // The first interstitial is loaded only when AdControl's roll succeeds. Otherwise
        // interstitialAd stays null and the apply button shows nothing.
        if (AdControl.rollFreeResPop(this)) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        // The photo editor is closed first so its panel is disposed before freeView releases its
        // bitmaps.
        onPhotoEditorClose();
        if (freeView != null) {
            freeView.clearStickers();
            freeView.recycleBitmaps();
            freeView.release();
        }

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (bitmaps != null) {
            // Null entries and bitmaps that are already recycled are skipped. The list is then
            // cleared and dropped so nothing here can touch the recycled bitmaps again.
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        // Clears the image held in the application-wide shared slot.
        CollageMakerPhotoArtApplication.setSharedBitmap(null);
        clearBottomPanel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered in a fixed order: the text editor, then any back-key handler, then an
        // open panel, then the download overlay, and finally the exit dialog. The first one that
        // acts ends the chain. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (textView != null && textView.onBackPressed()) {

            } else if (backKeyHandler != null && backKeyHandler.handleKeyDown(keyCode, event)) {

            } else if (panelOpen) {
                // A bar in the bottom toolbar slides down as its own close button does.
                if (bottomToolbar.getChildCount() > 0)
                    animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));
                // Runs at once, which also closes the sticker overlay. For toolbar panels the
                // slide's end handler runs it a second time.
                clearBottomPanel();
            }
            else if (downloadContainer != null && downloadContainer.getVisibility() == View.VISIBLE) {
                downloadContainer.setVisibility(View.INVISIBLE);
            } else {
                showExitDialog();
            }
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When restoreState is non-null it is reapplied before freeView resumes drawing.
        if (restoreState != null) {
            freeView.restoreState(restoreState);
        }
        freeView.resumeView();
        // Both resume flags are consumed once and reset. Each first clears every panel.
        if (openStickerOnResume) {
            clearBottomPanel();
            showStickerBar();
            openStickerOnResume = false;
        }
        if (resetOnResume) {
            clearBottomPanel();
            resetOnResume = false;
        }
    }

    /**
     * Asks before leaving. The positive button only dismisses the dialog, and the negative button
     * dismisses it and finishes the activity.
     */
    protected void showExitDialog () {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getResources().getString(R.string.com_back_title));
        build.setMessage(getResources().getString(R.string.com_back_message));
        build.setPositiveButton(getResources().getString(R.string.com_back_canel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        build.create().show();
    }

    /**
     * Reserves 250 dp of screen height for the bars, sets the banner height to 0, and makes
     * freeView a square of the smaller available side. For example, on a 360×640 dp screen where
     * dip2px maps 390 dp to 780 px and the width is 704 px after the 8 dp margin, 780 is greater
     * than 704, so freeView becomes 704×704.
     */
    protected void setupNoAdLayout(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adBanner.getLayoutParams();
        imageLayoutParams = (RelativeLayout.LayoutParams)imageContainer.getLayoutParams();
        layoutParams.height = 0;
        availableHeight = org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, org.cyvirix.lib.sysutillib.ScreenInfoUtil.getScreenHeightDp(this) - 250);
        availableWidth = org.cyvirix.lib.sysutillib.ScreenInfoUtil.getScreenWidth(this) - org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 8.0f);
        // The factor 1 is the square ratio. It uses the same comparison setRatio makes with other
        // ratios.
        if (availableHeight > (int) (availableWidth * 1 + 0.5f)) {
            imageLayoutParams.topMargin = org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 50.0f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            params.width = availableWidth;
            params.height = (int) (availableWidth * 1 + 0.5f);
            ratio = 1.0f;
            freeWidth = params.width;
            freeHeight = params.height;
        } else {
            imageLayoutParams.topMargin = org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 50.0f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            params.width = (int) (availableHeight * 1 + 0.5f);
            params.height = availableHeight;
            ratio = 1.0f;
            freeWidth = params.width;
            freeHeight = params.height;
        }
        adBanner.setVisibility(View.INVISIBLE);

    }

    /**
     * Same square sizing as setupNoAdLayout, but it shows a 50 dp banner, pushes the image down by
     * 100 dp, and reserves 300 dp of height instead of 250.
     */
    protected void setupTopAdLayout(){
        adBanner.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adBanner.getLayoutParams();
        imageLayoutParams = (RelativeLayout.LayoutParams)imageContainer.getLayoutParams();
        layoutParams.height = org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 50.0f);
        imageLayoutParams.topMargin = org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 100.0f);
        availableHeight = org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, org.cyvirix.lib.sysutillib.ScreenInfoUtil.getScreenHeightDp(this) - 300);
        availableWidth = org.cyvirix.lib.sysutillib.ScreenInfoUtil.getScreenWidth(this) - org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 8.0f);
        if (availableHeight > (int) (availableWidth * 1 + 0.5f)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            params.width = availableWidth;
            params.height = (int) (availableWidth * 1 + 0.5f);
            ratio = 1.0f;
            freeWidth = params.width;
            freeHeight = params.height;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            params.width = (int) (availableHeight * 1 + 0.5f);
            params.height = availableHeight;
            ratio = 1.0f;
            freeWidth = params.width;
            freeHeight = params.height;
        }
    }

    public boolean isBannerVisible (LinearLayout ll) {
        return  false;
    }

    private void initViews() {

        seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        bottomToolbar = (FrameLayout) findViewById(R.id.bottom_toolbar_second);

        commonBar = (ViewFreeCommonBar) findViewById(R.id.viewfreecommonbar);
        commonBar.setOnCommonClickedListener(this);
        randomButton = (ImageView) findViewById(R.id.btnRandom);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.freebarscroll);

        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.TopBarListener() {
            @Override
            public void onTopBarItemClicked(TemplateTopBar.TopBarAction action) {
                if (action == TemplateTopBar.TopBarAction.TOP_SHARE) {
                    shareCollage();
                }
            }
        });

        topBackView = findViewById(R.id.vTopBack);

        topBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        freeView = (FreeView) findViewById(R.id.freeView);

        freeView.setViewFreePhotoEditorBarOnClickListener(this);
        // Chooses a different compose index and lays the photos out again at the current size.
        // When freeView reports a count above 1, the roll is 0 to 4, and a roll equal to the
        // current index is bumped by one. For example, current 4 and roll 4 give 5. Otherwise the
        // roll is 0 or 1, so current 1 and roll 1 give 2.
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePhotoEditor();
                Random random = new Random();
                int num = 0;
                int stickerFreeCount = freeView.getStickerFreeCount();
                int curIndex = freeView.getComposeIndex();
                if (stickerFreeCount > 1) {
                    num = random.nextInt(5);
                    if (num == curIndex) {
                        num ++;
                        if (num > 5)
                            num -=2;
                    }
                }
                else {
                    num = random.nextInt(2);
                    if (num == curIndex) {
                        num ++;
                        if (num > 2)
                            num -=2;
                    }
                }
                // The order matters: the index is set, the composition is reset, the photos are
                // laid out at freeWidth×freeHeight, the selection is cleared, and the view is
                // redrawn.
                freeView.setComposeIndex(num);
                freeView.resetCompose();
                freeView.layoutImages(freeWidth, freeHeight);
                freeView.clearSelected();
                freeView.invalidate();
            }
        });
        adBanner = (LinearLayout) findViewById(R.id.ad_banner);
        imageContainer = (FrameLayout) findViewById(R.id.image);
        downloadContainer = (FrameLayout) findViewById(R.id.downlod_container_view);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progress_bar);
        downloadProgressText = (TextView) findViewById(R.id.tv_download_progress);
        downloadApply = (FrameLayout) findViewById(R.id.download_apply);

        downloadClose = (ImageView) findViewById(R.id.img_download_close);


        // Swallows clicks so they don't reach the views below
        downloadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Applies the downloaded item, provided a download has finished and set pendingBg, then
        // hides the overlay and shows the interstitial if one has loaded.
        downloadApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingBg != null)
                    applyBackground(pendingBg);
                downloadContainer.setVisibility(View.INVISIBLE);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        downloadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadContainer.setVisibility(View.INVISIBLE);
            }
        });

        // Runs last because both layout methods read freeView's and the containers' layout params,
        // which must be looked up first.
        if (getAdType() == AdPosition.NoAD) {
            setupNoAdLayout();
        } else if (getAdType() == AdPosition.TopAD) {
            setupTopAdLayout();
            isBannerVisible(adBanner);
        }


    }

    /**
     * Called only from onBitmapsLoaded after its empty check. photoCount is set before setImages,
     * and the last chosen border is reapplied so a reload keeps it.
     */
    private void setupCollageImages () {
        if (bitmaps.size() > 0) {
            freeView.photoCount = bitmaps.size();
            freeView.setImages(bitmaps, imageUris);
            freeView.setStickerBorderRes(stickerBorder);
            freeView.layoutImages(freeWidth, freeHeight);
        }
    }

    private void initBackgroundList() {

        // getBgListCount decides how many items are built, 19 here. The code below reads index 0,
        // so the list must not be empty.
        List<BgItem> mBgImageList = new BgItemManager(this, getBgListCount()).getBgItems();
        if (AppSettings.getSelectedBgName() != null) {
            for (int i = 0; i < mBgImageList.size(); i++) {
                BgItem item = mBgImageList.get(i);
                // Matches the saved name exactly. If nothing matches, or no name was saved, the
                // first item is used.
                if (item.getName().compareTo(AppSettings.getSelectedBgName()) == 0) {
                    selectedBg = item;
                    break;
                }
            }
        }
        if (selectedBg == null)
            selectedBg = mBgImageList.get(0);

        bgHrzList = (MakerViewBgHrzList) findViewById(R.id.bgHrzListView);

        bgHrzList.setOnFreeImageBg_Listener(new MakerViewBgHrzList.FreeImageBgListener() {
            @Override
            public void onBackgroundSelected(BgItem bgItem) {
                applyBackground(bgItem);
            }

            @Override
            public void onBackgroundProgress(BgItem bgItem, int progress) {
                // The overlay's bar and label show the raw percentage. At 100 the item becomes
                // pending and the close button becomes visible.
                downloadProgress.setProgress(progress);
                downloadProgressText.setText(String.valueOf(progress));
                // Only at 100 does the item become pending and the apply button become clickable
                // and change colour. onBackgroundApplied disables the button again for the next
                // download.
                if (progress == 100) {
                    pendingBg = bgItem;
                    downloadClose.setVisibility(View.VISIBLE);
                    downloadApply.setClickable(true);
                    downloadApply.setBackgroundColor(0xffffb133);
                }
            }

            @Override
            public void onBackgroundApplied(BgItem bgItem) {
                if (downloadContainer != null) {
                    downloadContainer.setVisibility(View.VISIBLE);
                    downloadClose.setVisibility(View.INVISIBLE);
                    downloadApply.setClickable(false);
                    downloadApply.setBackgroundColor(0xff888888);
                }
            }

        });
        // At start-up bgStyle and ratio are square, so only the BG_11 foreground is placed, and
        // only when the item has a foreground path.
        if (selectedBg.getFgImagePath() != null &&!"".equals(selectedBg.getFgImagePath())) {
            freeView.setBgForeground(selectedBg, freeWidth, freeHeight, BgMode.BG_11);
        }

        bgHrzList.setmImageBgList(mBgImageList);
        bgHrzList.refreshDisplayedItems();
        bgHrzList.rebuildAdapter();
        // Highlights the starting background in the list by name once the list has been rebuilt.
        bgHrzList.selectItemByKey(selectedBg.getName());
    }

    /**
     * Makes item the selected background and leaves blur mode. The mode follows bgStyle. An item
     * without a foreground path gets BG_NOFG, which removes any earlier foreground.
     */
    private void applyBackground(BgItem item) {
        selectedBg = item;
        blurMode = false;
        if (bgStyle == BgMode.BG_11) {
            freeView.setBgItem(item, BgMode.BG_11);
        } else {
            freeView.setBgItem(item, BgMode.BG_54);
        }
        if (item.getFgImagePath() != null &&!"".equals(item.getFgImagePath())) {
            if (bgStyle == BgMode.BG_11) {
                freeView.setBgForeground(item, freeWidth, freeHeight, BgMode.BG_11);
            } else {
                freeView.setBgForeground(item, freeWidth, freeHeight, BgMode.BG_54);
            }
        } else {
            freeView.setBgForeground(item, freeWidth, freeHeight, BgMode.BG_NOFG);
        }
    }

    /**
     * Refits freeView for ratio r, treated as height over width. For example, with 704 by 780
     * available and r of 1.25, the wanted height 704×1.25+0.5 truncates to 880, which does not fit
     * under 780. So the height becomes 780 and the width 780/1.25+0.5, truncated to 624. The ratio
     * button shows as selected for any r other than 1.
     */
    public void setRatio (float r) {
        findViewById(R.id.bt_item_ratio).setSelected(r != 1);
        this.ratio = r;
        // While blur is on, bgStyle keeps its previous value. It is recalculated on the next ratio
        // change made after blur is left.
        if (blurMode == false) {
            if (r == 1f) {
                this.bgStyle = BgMode.BG_11;
            } else
                this.bgStyle = BgMode.BG_54;
        }
        if (availableHeight > (int) (availableWidth * ratio + 0.5f)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            params.width = availableWidth;
            params.height = (int) (availableWidth * ratio + 0.5f);
            freeWidth = params.width;
            freeHeight = params.height;
            freeView.setLayoutParams(params);
            refreshBackground();
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            params.width = (int) (availableHeight / ratio + 0.5f);
            params.height = availableHeight;
            freeWidth = params.width;
            freeHeight = params.height;
            freeView.setLayoutParams(params);
            refreshBackground();
        }
        // Restoring is posted 5 ms later, so it runs after the new layout params have been set,
        // not in the same call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                freeView.restoreState(restoreState);
            }
        }, 5);

        // The text layer's surface is resized to match, so text and stickers map onto the new
        // freeView size.
        textView.setPhotoFreeSufaceSize(new RectF(0, 0, freeWidth, freeHeight));
    }

    public int getBgListCount() {
        return 19;
    }

    /**
     * Acts as a toggle. If the sticker bar is open, the call just closes all panels. Otherwise it
     * builds the bar in highBarLayout and slides that layout in from the left edge.
     */
    public void showStickerBar() {

        if (stickerBar != null)
            clearBottomPanel();
        else {
            clearBottomPanel();
            panelOpen = true;
            stickerBar = new StickerNewBarView(getApplicationContext());
            if (textView != null) {
                ISShowTextStickerView iShowView = textView.getShowTextView();
                // Passes the number of stickers already on the text layer into the bar.
                stickerBar.setCurStickerCount(iShowView.getStickerNoFreeCount());
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
            int height = org.cyvirix.lib.sysutillib.ScreenInfoUtil.getScreenHeight(this);
            // Falls back to full width when the bar has no layout params yet.
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
            stickerBar.setLayoutParams(params);

            TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
            ta.setDuration(animDuration);
            // The sticker bar goes into highBarLayout, not bottomToolbar, so animateBottomBar does
            // not move it. clearBottomPanel removes it.
            highBarLayout.addView(stickerBar);

            stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.StickerChooseListener() {
                @Override
                public void onChooseCancelled() {
                    clearBottomPanel();
                }

                @Override
                public void onStickersChosen(List<ResourceItem> resources) {
                    // An empty choice closes the panel. Otherwise each resource is loaded as an
                    // ImageResource, and every loaded bitmap is added to the text layer and closes
                    // the panel.
                    if (resources.size() == 0)
                        clearBottomPanel();
                    for (ResourceItem res : resources) {
                        ((org.cyvirix.lib.resource.ImageResource) res).loadImageBitmap(MakerTemplateFreeCollageActivity.this, new org.cyvirix.lib.resource.ImageResource.OnImageLoadListener() {

                                    @Override
                                    public void onImageLoadFinish(Bitmap bitmap) {
                                        if (textView != null) {
                                            ISShowTextStickerView iShowView = textView.getShowTextView();
                                            if (iShowView != null) {
                                                iShowView.addSticker(bitmap);
                                                clearBottomPanel();
                                            }
                                        }
                                    }

                            @Override
                            public void onImageLoadFail() {
                                Toast.makeText(MakerTemplateFreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }


                        });
                    }
                }

            });

            // Slides the whole overlay layout in from one screen width to the left.
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(highBarLayout, "translationX", -org.cyvirix.lib.sysutillib.ScreenInfoUtil.getScreenWidth(this), 0);
            xAnim.setDuration(animDuration);
            xAnim.start();
        }

    }

    /**
     * Disposes and forgets every panel and the seek bar, then resets panelOpen and backKeyHandler.
     * The slide that closes the bottom toolbar removes that toolbar's child views; this method
     * only removes the children of seekBarLayout and highBarLayout.
     */
    public void clearBottomPanel() {
        seekBarLayout.removeAllViews();
        highBarLayout.removeAllViews();
        seekBar = null;
        if (templateBg != null) {
            templateBg.dispose();
            templateBg = null;
        }
        if (stickerChooseView != null) {
            stickerChooseView.dispose();
            stickerChooseView = null;
        }
        if (bgBar != null) {
            bgBar.dispose();
            bgBar = null;
        }
        if (commonBar != null) {
            commonBar = null;
        }
        if (templateFilter != null) {
            templateFilter.dispose();
            templateFilter = null;
        }
        if (photoEditor != null) {
            // Starts the closing slide for the editor. If a slide is already running, the call is
            // dropped by the animating guard.
            animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));
            photoEditor.dispose();
            photoEditor = null;
        }
        if (stickerBar != null) {
            stickerBar.dispose();
            stickerBar = null;
        }

        if (plateBar != null) {
            plateBar.dispose();
            plateBar = null;
        }
        if (blurBar != null) {
            blurBar.dispose();
            blurBar = null;
        }
        if (stickerBar != null) {
            stickerBar.dispose();
            stickerBar = null;
        }
        if (borderBar != null) {
            borderBar.dispose();
            borderBar = null;
        }
        if (filterAll != null) {
            filterAll.dispose();
            filterAll = null;
        }
        panelOpen = false;
        backKeyHandler = null;
    }

    /**
     * Reapplies the current background after a size change. In blur mode it rebuilds the blur at
     * blurRatio. Otherwise it sets selectedBg in the current style. Unlike applyBackground, an
     * item without a foreground path leaves the existing foreground untouched.
     */
    private void refreshBackground() {
        if (blurMode) {
            applyBlurBackground(blurRatio);
        } else {
            if (bgStyle == BgMode.BG_11) {
                freeView.setBgItem(selectedBg, BgMode.BG_11);
            } else {
                freeView.setBgItem(selectedBg, BgMode.BG_54);
            }
            if (selectedBg.getFgImagePath() != null &&!"".equals(selectedBg.getFgImagePath())) {
                if (bgStyle == BgMode.BG_11) {
                    freeView.setBgForeground(selectedBg, freeWidth, freeHeight, BgMode.BG_11);
                } else {
                    freeView.setBgForeground(selectedBg, freeWidth, freeHeight, BgMode.BG_54);
                }
            }
        }
    }

    /**
     * Latest blurred image handed to freeView. Each applyBlurBackground call replaces it.
     */
    Bitmap blurredBitmap = null;

    @Override
    public void onCommonClicked(int func) {
        if (seekBar != null) {
            seekBar.destroyDrawingCache();
            seekBarLayout.removeView(seekBar);
            seekBar = null;
        }
        if (func == 3) {
            // Toggles between square and 1.25. Any other ratio value leaves the size unchanged,
            // and only the event is recorded.
            if (ratio == 1.0f) {
                setRatio(1.25f);
            } else if (ratio == 1.25f) {
                setRatio(1f);
            }
            trackBottomBarEvent("common_ration");
        } else if (func == 1) {
            // Entering blur mode drops the foreground. The blur source defaults to an image made
            // from the first loaded photo, once the photos are in.
            freeView.setBgForeground(null, freeWidth, freeHeight, BgMode.BG_NOFG);
            blurBar = new FreeBlurBar(MakerTemplateFreeCollageActivity.this);
            blurBar.setOnFreedomBlurStyleListener(MakerTemplateFreeCollageActivity.this);
            // Built lazily from the first photo at 300×300. If the photos have not loaded yet, the
            // bar receives null.
            if (bgBitmap ==null && bitmaps != null && bitmaps.size() > 0) {
                bgBitmap = org.cyvirix.lib.bitmap.BitmapUtil.scaleBitmap(bitmaps.get(0), 300, 300);
            }
            blurBar.setBlurImage(bgBitmap);
            blurBar.setImgAddVisible(true);

            bottomToolbar.addView(blurBar);
            panelOpen = true;
            // An opening slide, from 150 dp below up to 0.
            animateBottomBar(org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f), 0);
            blurMode = true;
            // Entering blur starts from blurProgress, which is 20, giving 0.2, whatever blurRatio
            // holds. blurRatio only changes when the blur bar reports a new value.
            applyBlurBackground(blurProgress / 100.0f);
            trackBottomBarEvent("common_blur");

        } else if (func == 0) {
            // The plate bar gets freeView's count and the current bgStyle to decide which layouts
            // it offers.
            plateBar = new FreePlateBar(MakerTemplateFreeCollageActivity.this, freeView.getStickerFreeCount(), bgStyle);
            plateBar.setOnTemplateFreedomPlateStyleListener(MakerTemplateFreeCollageActivity.this);
            bottomToolbar.addView(plateBar);
            panelOpen = true;
            animateBottomBar(org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f), 0);
            trackBottomBarEvent("common_layout");
        } else if (func == 2) {
            showStickerBar();
            trackBottomBarEvent("common_sticker");
        } else if (func == 4) {
            // The border bar is built with the same frame count as the border adapter, so its
            // indices map onto adapter entries.
            borderBar = new FreeBorderBar(MakerTemplateFreeCollageActivity.this, getFrameCount());
            borderBar.setOnFreedomBorderStyleListener(MakerTemplateFreeCollageActivity.this);
            bottomToolbar.addView(borderBar);
            panelOpen = true;
            animateBottomBar(org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f), 0);
            trackBottomBarEvent("common_frame");
        } else if (func == 5) {
            Log.i("FreeCollageLog", "COMMON_SNAP");
        } else if (func == 6) {
            Log.i("FreeCollageLog", "COMMON_TAG");
        } else if (func == 7) {
            Log.i("FreeCollageLog", "COMMON_TEXT");
        } else if (func == 8) {
            filterAll = new ViewSelectorFilterAll(MakerTemplateFreeCollageActivity.this, null);
            filterAll.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
                @Override
                public void onResourceChanged(ResourceItem resource, final String path, int type, final int other) {
                    // The chosen filter is applied to every photo at once. The resource must be a
                    // FilterRes.
                    freeView.setFilterAll((org.cyvirix.instafilter.a.FilterRes) resource);
                }
            });
            filterAll.setOnFreedomFilterAllStyleListener(this);
            bottomToolbar.addView(filterAll);
            panelOpen = true;
            animateBottomBar(org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f), 0);
            trackBottomBarEvent("common_filter");
        }
    }

    /**
     * Shared by FreeBorderBar and BorderResourceAdapter. The two must agree, or onBorderSelected
     * indices fall outside the adapter.
     */
    public int getFrameCount() {
        return 9;
    }

    private void initBorderManager() {
        // Created only once, however often it is called.
        if (this.borderManager == null) {
            this.borderManager = new BorderResourceAdapter(this, getFrameCount());
        }
    }

    @Override
    public void onLoadStart() {
        // The progress dialog covers photo loading. onBitmapsLoaded also dismisses it on success.
        showProcessDialog();
    }

    @Override
    public void onLoadEnd() {
        dismissProcessDialog();
    }

    /**
     * Closes the editor and every panel, recycles any earlier share image, then has freeView
     * render the collage at the "middle" size type. The finished bitmap is passed to
     * onPhotoBitmap.
     */
    public void shareCollage() {
        hidePhotoEditor();
        clearBottomPanel();
        if (frameName != null && frameName != "") {
            Map<String, String> bordermap = new HashMap<String, String>();
            bordermap.put("FrameUse", frameName);
        }
        if (templateName != null && templateName != "") {
            Map<String, String> templatemap = new HashMap<String, String>();
            templatemap.put("TemplateUse", templateName);
        }
        int size = CollageUtil.getSizeType("middle");
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        freeView.createResultBitmap(size, new FreeView.BitmapCallback() {
            @Override
            public void onBitmapCreated(Bitmap bitmap) {
                // Kept in a field so the next share or onDestroy can recycle it.
                MakerTemplateFreeCollageActivity.this.shareBitmap = bitmap;
                // Delivered 100 ms after creation rather than inside the callback.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onPhotoBitmap(shareBitmap);
                    }
                }, 100);

            }
        });
        freeView.clearSelected();
    }

    @Override
    public void onPhotoEditorClose() {
        if (photoEditor != null) {
            animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));
            bottomToolbar.removeAllViews();
            photoEditor.dispose();
            photoEditor = null;
        }
    }

    /**
     * Starts the closing slide and disposes the editor. The toolbar's children are removed when
     * that slide ends.
     */
    public void hidePhotoEditor() {

        if (photoEditor != null) {
            animateBottomBar(0, org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f));
            photoEditor.dispose();
            photoEditor = null;
        }
    }

    /**
     * Adds a sticker chosen in another screen, using the extras "stickerResName" and
     * "stickerType". Type 0 returns silently. Types 1, 2 and 3 map to the EMOJI, HEART and CUTE
     * groups. A non-numeric or other type shows an error toast. The sticker goes to freeView, not
     * the text layer.
     */
    private void addStickerFromResult(Intent data) {
        clearBottomPanel();
        String blankStickerResName = data.getStringExtra("stickerResName");
        String stickerType = data.getStringExtra("stickerType");
        if (blankStickerResName != null && blankStickerResName.length() > 0 && stickerType != null && stickerType.length() > 0) {
            int stickerTypeNo;
            try {
                stickerTypeNo = Integer.valueOf(stickerType);
                if (stickerTypeNo == 0) {
                    return;
                }
            } catch (Exception ex) {
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }
            org.cyvirix.lib.sticker.b.StickerLibrary.StickerType type = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.EMOJI;
            if (stickerTypeNo == 1) {
                type = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.EMOJI;
            } else if (stickerTypeNo == 2) {
                type = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.HEART;
            } else if (stickerTypeNo == 3) {
                type = org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.CUTE;
            } else {
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                return;
            }
            org.cyvirix.lib.sticker.d.b.StickerGroupManager sh = new org.cyvirix.lib.sticker.b.StickerLibrary(this).getGroup(type);
            if (sh == null) {
                return;
            }
            sh.setContext(this);
            sh.loadStickers();
            sh.getSticker(blankStickerResName).loadImageBitmap(this, new org.cyvirix.lib.resource.ImageResource.OnImageLoadListener() {

                        @Override
                        public void onImageLoadFinish(Bitmap bitmap) {
                            freeView.addSticker(bitmap);
                        }

                @Override
                public void onImageLoadFail() {
                    Toast.makeText(MakerTemplateFreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result under the sticker request code adds a sticker.
        if (resultCode == RESULT_OK && requestCode == stickerRequestCode) {
            addStickerFromResult(data);
        }


        // Both resume flags are reset on every result, then set again by result code 256 or 257.
        openStickerOnResume = false;
        resetOnResume = false;
        if (resultCode == 256) {
            openStickerOnResume = true;
        }
        if (resultCode == 257) {
            resetOnResume = true;
        }
        // For the blur picker, the image is taken from the result's URI, then from an extra URI,
        // and finally from a bitmap under the "data" extra. Any earlier bgBitmap is recycled
        // before it is replaced. If the result carries no data, nothing happens.
        if (requestCode == 3) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null && data.getExtras() != null) {
                    uri = org.cyvirix.lib.e.IntentUriUtil.getExtraUri(data);
                    if (uri == null) {
                        Bundle extras = data.getExtras();
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        bgBitmap = (Bitmap) extras.get("data");
                        applyBlurImage();
                        return;
                    }
                }
                if (uri != null) {
                    if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }
                    // Decoded at a requested size of 400 from the URI before it becomes the blur
                    // source.
                    bgBitmap = org.cyvirix.lib.bitmap.BitmapUtil.decodeBitmap(this, uri, 400);
                    applyBlurImage();
                } else {
                    Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The image is pushed to blurBar only when both are present; the seek bar, when open, and the
     * background keep the strength last set on the slider.
     */
    private void applyBlurImage() {
        if (bgBitmap != null && blurBar != null) {
            blurBar.setBlurImage(bgBitmap);
        }
        if (blurBar != null)
            blurBar.setBlurSeekBarRatio(Math.round(blurRatio * 100));
        applyBlurBackground(blurRatio);
    }

    /**
     * Does nothing until photos are loaded. The source is bgBitmap when usable, otherwise the
     * first photo, scaled to 300×300 either way. If neither is usable, blurredBitmap keeps its
     * previous image and that is shown again.
     */
    private void applyBlurBackground(float blurLevel) {
        if (bitmaps != null && bitmaps.size() > 0) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                Log.i("FreeCollageLog", "bgBitmap != null && !bgBitmap.isRecycled()");
                blurredBitmap = org.cyvirix.lib.bitmap.BitmapUtil.scaleBitmap(bgBitmap, 300, 300);
            } else {
                Log.i("FreeCollageLog", "bgBitmap == null || bgBitmap.isRecycled()");
                if (bitmaps.get(0) != null && !bitmaps.get(0).isRecycled()) {
                    blurredBitmap = org.cyvirix.lib.bitmap.BitmapUtil.scaleBitmap(bitmaps.get(0), 300, 300);
                }
            }
            // The filter strength is blurLevel × 55, truncated. The default progress of 20 gives blurLevel
            // 0.2 and strength 11. blurLevel 0 skips the filter and uses the unfiltered copy.
            if (blurLevel != 0) {
                blurredBitmap = org.cyvirix.lib.filter.blur.core.FastBlurFilter.blur(blurredBitmap, (int) (blurLevel * 55), true);
            }
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                BitmapDrawable bmpDrawable;
                bmpDrawable = new BitmapDrawable(getResources(), blurredBitmap);
                // The drawable is dithered, and freeView receives both the drawable and the raw
                // bitmap.
                bmpDrawable.setDither(true);
                freeView.setBlurBackground(bmpDrawable, blurredBitmap);
            }
        }
    }

    public void onPhotoBitmap(final Bitmap bitmap) {

    }

    @Override
    public void onPhotoSelected(final Bitmap bitmap, final Uri uri) {
        if (photoEditor != null) {
            photoEditor.reset();
            photoEditor.setOriBitmap(bitmap);
            photoEditor.setImageUri(uri);
        } else {
            clearBottomPanel();
            photoEditor = new FreePhotoEditorBar(MakerTemplateFreeCollageActivity.this, bitmap);
            photoEditor.setImageUri(uri);
            photoEditor.setOnViewFreePhotoEditorBarListener(new FreePhotoEditorBar.PhotoEditorBarListener() {
                @Override
                public void onFilterChanged(ResourceItem resource, final String path, int type, final int other) {
                    freeView.setFilter((org.cyvirix.instafilter.a.FilterRes) resource);
                }

                @Override
                public void onFlipHorizontal() {
                    // Horizontal and vertical flips differ only by the angle passed, 0 or 180.
                    freeView.flipSelected(0.0f);
                }

                @Override
                public void onFlipVertical() {
                    freeView.flipSelected(180.0f);
                }
                @Override
                public void onClose() {
                    hidePhotoEditor();
                }
            });
            android.widget.FrameLayout.LayoutParams editorParams = (FrameLayout.LayoutParams)photoEditor.getLayoutParams();
            // When the bar has no layout params yet, it gets full width and the 150 dp height.
            if (editorParams == null) {
                int barHeight = org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f);
                editorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
            }
            editorParams.gravity = Gravity.CENTER;
            photoEditor.setLayoutParams(editorParams);
            bottomToolbar.addView(photoEditor);
            animateBottomBar(org.cyvirix.lib.sysutillib.ScreenInfoUtil.dip2px(this, 150.0f), 0);
            panelOpen = true;
        }
    }

    /**
     * Records a "FreeCollage" analytics event whose BottomBar value names the button used, with a
     * count of 1.
     */
    void trackBottomBarEvent(final String event) {

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("BottomBar", event);
        MobclickAgent.onEventValue(MakerTemplateFreeCollageActivity.this, "FreeCollage", eventParams, 1);
    }

    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        // The list is stored even when it is null or empty. In that case a toast is shown and the
        // layout step is skipped.
        this.bitmaps = bitmaps;
        if (this.bitmaps == null || this.bitmaps.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            return;
        }
        setupCollageImages();
        dismissProcessDialog();
    }

    @Override
    public void onComposeIndexChanged(int composeIndex) {
        // Called by the plate bar. Here the composition is reset before the new index is set, then
        // the view is laid out at the current size and redrawn.
        freeView.resetCompose();
        freeView.setComposeIndex(composeIndex);
        freeView.layoutImages(freeWidth, freeHeight);
        freeView.invalidate();
    }

    /**
     * BG_11 when ratio is 1, otherwise BG_54. It starts square to match the initial ratio, and
     * blur mode freezes it.
     */
    public BgMode bgStyle = BgMode.BG_11;

    @Override
    public void onBlurRatioChanged(float alphaRatio) {
        // Stored so later refreshes and picker results keep the same strength.
        blurRatio = alphaRatio;
        applyBlurBackground(alphaRatio);
    }
    int selectedIndex = 0;
    @Override
    public void onBorderSelected(int index) {
        // Indices come from the border bar, and an index with no resource is ignored. An item
        // named "ori" removes the border from freeView, though stickerBorder still records that
        // item.
        FrameBorderRes stickerBorderRes = null;
        if (borderManager != null)
            stickerBorderRes = borderManager.getBorderRes(index);
        if (stickerBorderRes != null) {
            stickerBorder = stickerBorderRes;
            if ("ori".equals(stickerBorder.getName())) {
                freeView.setStickerBorderRes(null);
            } else {
                freeView.setStickerBorderRes(stickerBorder);
            }
        }

    }
}
