/*
 * Provides a horizontal row of collage tool buttons and opens one tool panel at a time in a
 * caller-supplied container. It also runs a text-tag ("snap") editor and a sticker picker. Callers
 * chain the setters and then call initialize(), because initViews links the text view to the
 * template only if both are set, and the click handlers read the fields when they fire.
 * bindSnapViews must run before any snap action. activeToolbar holds the last opened panel. Snap
 * text flows from tagEditText through commitTagText into dragSnapView, styled by currentSnapTag.
 */
package com.mirino.libbecommoncollage.widget.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.widget.adjust.ViewTemplateAdjust;
import com.mirino.libbecommoncollage.widget.background.BackgroundBarView;
import com.mirino.libbecommoncollage.widget.blur.BlurBarView;
import com.mirino.libbecommoncollage.widget.filter.FilterBarView;
import com.mirino.libbecommoncollage.widget.frame.FrameBarView;
import com.mirino.libbecommoncollage.widget.scale.ScaleBarView;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestKeyboardLayout;
import com.mirino.libbecommoncollage.widget.snap.BestSnapMainLayout;
import com.mirino.libbecommoncollage.widget.snap.SnapTag;
import com.mirino.libbecommoncollage.widget.snap.SnapTagEditor;
import com.mirino.libbecommoncollage.widget.snap.SnapTagStore;
import com.mirino.libbecommoncollage.widget.snap.SnapTagUtils;
import com.mirino.libbecommoncollage.widget.sticker.BestStickerBarView;
import com.mirino.libsticker.sticker.StickerNewBarView;

import java.util.List;

import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * Registered as the snap listener of the bound BestDragSnapView, so selection and edit requests on
 * placed tags come back through onSnapChanged.
 */
public class BestViewTemplateBottomBar extends LinearLayout implements BestDragSnapView.SnapListener {

    /**
     * One constant per bar button. hideFunction maps each constant to its layout, and the number
     * of constants sets the bar's minimum width.
     */
    public enum BottomBarFunction {
        ADJUST,
        BLUR,
        STICKER,
        SCALE,
        BG,
        FRAME,
        FILTER,
        SNAP,
        TEXT
    }

    private EditText tagEditText;
    private ImageView tagImageView;

    private InstaTextView3 instaTextView;
    private TemplateView templateView;
    private ViewGroup toolContainer;
    /**
     * Passed unchanged, together with toolContainer, to each tool panel's attachTo.
     */
    private int toolContainerOffset;
    private ViewGroup stickerContainer;
    private int stickerContainerOffset;
    private ViewGroup snapContainer;

    /**
     * Built anew on every sticker click. handleBackPress closes it while it is shown, and
     * applyResources closes it after each loaded bitmap.
     */
    private BestStickerBarView stickerBarView;

    private Fragment hostFragment;

    private BestDragSnapView dragSnapView;
    private SnapTagEditor snapTagEditor;
    private InputMethodManager inputMethodManager;
    private FrameLayout promptLayout;
    /**
     * Loaded from assets by showSnapPrompt and recycled when the prompt image is tapped.
     */
    private Bitmap promptBitmap = null;
    private ImageView promptImageView;

    /**
     * The last tool panel opened. It receives forwarded activity results and back presses, and is
     * reset before a new panel replaces it.
     */
    private SubToolbarBase activeToolbar;

    /**
     * Style passed with the text to dragSnapView.addSnap in commitTagText. It is set by
     * setDefaultTag, by tag selection in the editor, and by onSnapChanged for a selected snap.
     */
    private SnapTag currentSnapTag;

    /**
     * Must run after initViews, because it looks up the button row in the inflated layout. It
     * sizes the row for all nine functions.
     */
    private void initButtonLayout() {
        bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_button_fl);
        setBottomBarMinimumLength(BottomBarFunction.values().length);
    }

    private LinearLayout bottomButtonLayout;

    /**
     * Handed to ScaleBarView.setup when the scale button is tapped. They stay 0 unless
     * setScaleSize is called.
     */
    private int scaleHeight, scaleWidth;
    public BestViewTemplateBottomBar(Context context) {
        super(context);
    }

    public BestViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Entry point after the setters. The order matters because initButtonLayout searches the
     * layout that initViews inflates.
     */
    public BestViewTemplateBottomBar initialize() {
        initViews();
        initButtonLayout();
        return this;
    }

    /**
     * Takes height first, then width.
     */
    public BestViewTemplateBottomBar setScaleSize(int height, int width) {
        this.scaleHeight = height;
        this.scaleWidth = width;
        return this;
    }

    public BestViewTemplateBottomBar setSnapContainer(ViewGroup container) {
        this.snapContainer = container;
        return this;
    }

    public BestViewTemplateBottomBar setFragment(Fragment fragment) {
        this.hostFragment = fragment;
        return this;
    }

    /**
     * The offset is passed with the container to the sticker bar's attachTo.
     */
    public BestViewTemplateBottomBar setStickerContainer(ViewGroup container, int offset) {
        this.stickerContainer = container;
        this.stickerContainerOffset = offset;
        return this;
    }

    public BestViewTemplateBottomBar setToolContainer(ViewGroup container, int offset) {
        this.toolContainer = container;
        this.toolContainerOffset = offset;
        return this;
    }

    public BestViewTemplateBottomBar setInstaTextView(InstaTextView3 instanTextView) {
        this.instaTextView = instanTextView;
        return this;
    }

    public BestViewTemplateBottomBar setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    /**
     * Inflates the button row into this bar and caches each button layout and icon. When both are
     * set, it links the text view and the template, then attaches every click listener.
     */
    protected void initViews() {
        // initialize() runs on every start of the fragment: the last start's buttons go first.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.common_collage_view_template_bottom_bar, BestViewTemplateBottomBar.this, true);

        adjustLayout = findViewById(R.id.ly_adjust);
        adjustIcon = (ImageView) findViewById(R.id.img_adjust);

        bgLayout = findViewById(R.id.ly_bg);
        bgIcon = (ImageView) findViewById(R.id.img_bg);

        frameLayout = findViewById(R.id.ly_frame);
        frameIcon = (ImageView) findViewById(R.id.img_frame);

        filterLayout = findViewById(R.id.ly_filter);
        filterIcon = (ImageView) findViewById(R.id.img_filter);

        scaleLayout = findViewById(R.id.ly_scale);
        scaleIcon = (ImageView) findViewById(R.id.img_scale);

        blurLayout = findViewById(R.id.ly_blur);
        blurIcon = (ImageView) findViewById(R.id.img_blur);

        stickerLayout = findViewById(R.id.ly_sticker);
        stickerIcon = (ImageView) findViewById(R.id.img_sticker);

        snapLayout = findViewById(R.id.ly_snap);
        snapIcon = (ImageView) findViewById(R.id.img_snap);

        textLayout = findViewById(R.id.ly_text);
        textIcon = (ImageView) findViewById(R.id.img_text);

        // Both setters must run before initialize. If either is missing, the link is skipped until
        // initialize runs again.
        if (instaTextView != null && templateView != null) {
            instaTextView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
            templateView.setShowTextView(instaTextView.getShowTextView());
        }

        setButtonListeners();
    }

    private View adjustLayout;
    private ImageView adjustIcon;

    private View bgLayout;
    private ImageView bgIcon;

    private View frameLayout;
    private ImageView frameIcon;

    private View filterLayout;
    private ImageView filterIcon;

    private View scaleLayout;
    private ImageView scaleIcon;

    private View blurLayout;
    private ImageView blurIcon;

    private View stickerLayout;
    private ImageView stickerIcon;

    private View snapLayout;
    private ImageView snapIcon;

    private View textLayout;
    private ImageView textIcon;

    private void setButtonListeners() {

        // Each tool button follows the same steps: reset the shown panel, build a new one bound to
        // the current templateView, attach it to toolContainer at its offset, and keep the result
        // of show() as activeToolbar.
        adjustLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset happens only while the previous panel is shown. A hidden or closed panel
                // is left as it is.
                if (activeToolbar != null && activeToolbar.isShown()) {
                    activeToolbar.reset();
                }

                // The adjust panel is bound with a null second argument.
                activeToolbar = new ViewTemplateAdjust(getContext())
                        .bindTemplate(templateView, null)
                        .attachTo(toolContainer, toolContainerOffset)
                        .setBottomBar(BestViewTemplateBottomBar.this).show();

            }
        });

        // The sticker button leaves activeToolbar untouched and opens its bar in the separate
        // sticker container.
        stickerLayout.setOnClickListener(new StickerOpenListener());
        scaleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeToolbar != null && activeToolbar.isShown()) {
                    activeToolbar.reset();
                }
                // Uses the height and width stored by setScaleSize.
                activeToolbar = new ScaleBarView(getContext())
                        .setup(templateView, scaleHeight, scaleWidth)
                        .attachTo(toolContainer, toolContainerOffset)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();

            }
        });

        bgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeToolbar != null && activeToolbar.isShown()) {
                    activeToolbar.reset();
                }

                // Also receives hostFragment. Activity results for it arrive through
                // onActivityResult below while it is activeToolbar.
                activeToolbar = new BackgroundBarView(getContext())
                        .setFragment(hostFragment)
                        .setTemplateView(templateView)
                        .attachTo(toolContainer, toolContainerOffset)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });

        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeToolbar != null && activeToolbar.isShown()) {
                    activeToolbar.reset();
                }

                activeToolbar = new FrameBarView(getContext())
                        .setTemplateView(templateView)
                        .attachTo(toolContainer, toolContainerOffset)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });

        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeToolbar != null && activeToolbar.isShown()) {
                    activeToolbar.reset();
                }

                activeToolbar = new FilterBarView(getContext())
                        .setTemplateView(templateView)
                        .attachTo(toolContainer, toolContainerOffset)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();
            }
        });

        blurLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activeToolbar != null && activeToolbar.isShown()) {
                    activeToolbar.reset();
                }

                // Like the background panel, it takes hostFragment along with the template.
                activeToolbar = new BlurBarView(getContext())
                        .setTemplateView(templateView)
                        .setFragment(hostFragment)
                        .attachTo(toolContainer, toolContainerOffset)
                        .setBottomBar(BestViewTemplateBottomBar.this)
                        .show();

            }
        });

        snapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // False means the default tag look is applied. Tapping again while the editor is
                // open closes it instead, because showTagEditor toggles.
                showTagEditor(false);
            }
        });

        textLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds text straight to instaTextView, so setInstaTextView must have been called
                // before a tap.
                instaTextView.addText();
            }
        });
    }

    /**
     * Called from dismissTagEditor, so closing the tag editor clears every button's selected
     * state.
     */
    private void deselectAllIcons() {
        adjustIcon.setSelected(false);
        bgIcon.setSelected(false);
        frameIcon.setSelected(false);
        stickerIcon.setSelected(false);
        filterIcon.setSelected(false);
        scaleIcon.setSelected(false);
        blurIcon.setSelected(false);
        snapIcon.setSelected(false);
        textIcon.setSelected(false);
    }

    /**
     * Only activeToolbar gets the result; the sticker bar does not.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activeToolbar != null) {
            activeToolbar.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the snap views and wires keyboard, editor-action and key listeners. showTagEditor,
     * commitTagText and focusEditText all depend on these fields and on inputMethodManager.
     * keyboardLayout itself is not kept, only its listener.
     */
    public void bindSnapViews(FrameLayout promptLayout,
                              BestKeyboardLayout keyboardLayout,
                              BestDragSnapView dragSnapView,
                              EditText tagEditText,
                              ImageView tagImageView,
                              ImageView promptImageView) {
        this.promptLayout = promptLayout;
        this.dragSnapView = dragSnapView;
        this.tagEditText = tagEditText;
        this.tagImageView = tagImageView;
        this.promptImageView = promptImageView;

        keyboardLayout.setOnSizeChangedListener(new BestKeyboardLayout.KeyboardSizeListener() {
            @Override
            public void onSizeChanged(boolean shown, int w, int h, int oldw) {
                // Keyboard size changes reach the editor only while one is open.
                if (snapTagEditor != null) {
                    snapTagEditor.onKeyboardSizeChanged(w, h, oldw);
                }
            }
        });

        dragSnapView.setOnSnapListener(this);

        tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                // Done disposes the editor, turns the text into a snap, and removes the editor.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (snapTagEditor != null) {
                        snapTagEditor.dispose();
                    }
                    commitTagText();
                    dismissTagEditor();
                }

                // Returns true for every action id, so the edit text consumes all editor actions,
                // not just Done.
                return true;
            }
        });

        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back in the edit text commits and closes the same way as Done. Other keys return
                // false and reach the EditText.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (snapTagEditor != null) {
                        snapTagEditor.dispose();
                    }
                    commitTagText();
                    dismissTagEditor();
                    handled = true;
                }
                return handled;
            }
        });

        // Used by focusEditText to show the keyboard, by commitTagText to hide it, and passed to
        // each new SnapTagEditor.
        inputMethodManager = (InputMethodManager) tagEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onSnapChanged(BestSnapMainLayout snapMainLayout) {
        // For a selected snap, its text, margin, image height, background and image are copied
        // into the edit fields, so editing starts from the snap's look.
        if (dragSnapView.isSelectedSnap(snapMainLayout)) {
            tagEditText.setText("");
            tagEditText.setText(snapMainLayout.textView.getText());
            // Puts the cursor after the copied text.
            tagEditText.setSelection(tagEditText.length());
            setEditTagTextMagin(snapMainLayout.textMarginTop);
            setEditTagImageViewHeight(snapMainLayout.imageHeight);
            tagEditText.setBackgroundColor(snapMainLayout.backgroundColor);
            // The image is replaced only when the snap has an image and a tag. Otherwise
            // tagImageView keeps the bitmap it already showed.
            if (snapMainLayout.hasImage && snapMainLayout.snapTag != null) {
                Bitmap bitmap = snapMainLayout.snapTag.getImageBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    tagImageView.setImageBitmap(bitmap);
                } else {
                    tagImageView.setImageBitmap(null);
                }
            }

            currentSnapTag = snapMainLayout.snapTag;
        }

        // Checked separately from selection; an edit request opens the editor with focus.
        if (dragSnapView.isEditRequested(snapMainLayout)) {
            tagEditText.setVisibility(View.VISIBLE);
            tagImageView.setVisibility(View.VISIBLE);
            showTagEditorAndFocus();
        }
    }

    @Override
    public void onSnapDismiss() {

    }

    /**
     * Counts placed snaps. It needs bindSnapViews to have run.
     */
    public int getDragSnapViewCount() {
        return dragSnapView.getChildCount();
    }

    public void showTagEditorAndFocus () {
        // Passes true, so setDefaultTag is skipped and the look copied by onSnapChanged stays.
        showTagEditor(true);
    }

    /**
     * Works as a toggle. With an editor open it only dismisses it. Otherwise it builds a new
     * SnapTagEditor, optionally applies the default tag, sets its listener, then adds it to
     * snapContainer and shows it.
     */
    public void showTagEditor(boolean initialText) {
        if (snapTagEditor != null) {
            dismissTagEditor();
        } else {
            // Runs even without an editor, to clear icon selection and close a shown tool panel
            // before the editor appears.
            dismissTagEditor();
            snapTagEditor = new SnapTagEditor(getContext(), tagEditText, inputMethodManager);
            if (!initialText) {
                setDefaultTag();
            }
            snapTagEditor.setOnTagNewListenerListener(new SnapTagEditor.TagNewListener() {
                @Override
                public void onEditTag() {
                    // Shows the fields and focuses without clearing the current text.
                    showEditTag(false);
                }

                @Override
                public void onTagSelected(ResourceItem resource) {
                    if (resource instanceof SnapTag) {
                        currentSnapTag = (SnapTag) resource;
                        // A tag named "framenone" gets the plain look: no image, semi-transparent
                        // black background, no extra margin and a 30dp image height. This matches
                        // setDefaultTag apart from the text.
                        if ((resource.getName().compareTo("framenone") == 0)) {
                            recycleImage(tagImageView);
                            tagEditText.setBackgroundColor(Color.parseColor("#88000000"));
                            setEditTagTextMagin(0);
                            setEditTagImageViewHeight(ScreenInfoUtil.dip2px(getContext(), 30.0F));
                        } else {
                            // The loaded tag replaces currentSnapTag. If its bitmap is missing or
                            // recycled, the fields keep their previous look.
                            currentSnapTag = SnapTagUtils.loadTag(currentSnapTag, getContext());
                            Bitmap temp = currentSnapTag.getImageBitmap();
                            if (temp != null && !temp.isRecycled()) {
                                // The old bitmap is recycled before the new one is set.
                                recycleImage(tagImageView);
                                // Color.alpha(0) is 0, so the background becomes transparent and
                                // the tag image shows through.
                                tagEditText.setBackgroundColor(Color.alpha(0));
                                tagImageView.setImageBitmap(temp);

                                // tag sizes are scaled from the tag's own width to the screen width
                                int maginTop = (int) (ScreenInfoUtil.getScreenWidth(getContext()) * currentSnapTag.getTextOffset() * 1.0f / currentSnapTag.getTagWidth());
                                // The float factor keeps the division from truncating early. With
                                // a screen 1080 px wide, a text offset of 50 and a tag width of
                                // 540, the result is 1080*50/540 = 100 px added to the base
                                // margin.
                                setEditTagTextMagin(maginTop);

                                // Same scale as the margin: with screen width 1080, tag height 270
                                // and tag width 540, the image is 540 px high.
                                int imageHeight = (int) (ScreenInfoUtil.getScreenWidth(getContext()) * currentSnapTag.getTagHeight() * 1.0f / currentSnapTag.getTagWidth());
                                setEditTagImageViewHeight(imageHeight);
                            }
                        }
                    }
                }

                @Override
                public void onDone() {
                    // Disposes the editor, commits the text as a snap, and shows the first-use
                    // prompt. dismissTagEditor then removes the editor and disposes it again.
                    snapTagEditor.dispose();
                    commitTagText();
                    showSnapPrompt();
                    dismissTagEditor();
                }
            });

            // Requires setSnapContainer to have been called.
            snapContainer.addView(snapTagEditor);
            snapTagEditor.show();
        }
    }

    /**
     * Until setTemplateView and setToolContainer are called again, later tool taps pass null for
     * these.
     */
    public void resetContainers() {
        templateView = null;
        toolContainer = null;
    }

    public void showEditTag(boolean isShowInput) {
        tagEditText.setVisibility(View.VISIBLE);
        tagImageView.setVisibility(View.VISIBLE);
        focusEditText(isShowInput);
    }

    /**
     * true clears the text first. Focusability is turned back on here, because commitTagText turns
     * it off. The keyboard is then requested for the edit text.
     */
    public void focusEditText(boolean isShowInput) {
        if (isShowInput) {
            tagEditText.setText("");
        }
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();

        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    /**
     * Clears icon selection and closes a shown tool panel. If an editor is open, it is removed,
     * disposed and nulled, so the next showTagEditor builds a fresh one.
     */
    public void dismissTagEditor() {
        deselectAllIcons();
        if (activeToolbar != null && activeToolbar.isShown()) {
            activeToolbar.close();
        }
        if (snapTagEditor != null) {
            snapContainer.removeView(snapTagEditor);
            snapTagEditor.dispose();
            snapTagEditor = null;
        }
    }

    /**
     * Resets the fields to a blank, semi-transparent look. The style becomes the store's tag at
     * index 0, and any shown tag image is recycled.
     */
    public void setDefaultTag() {
        tagEditText.setText("");
        tagEditText.setBackgroundColor(Color.parseColor("#88000000"));

        currentSnapTag = SnapTagUtils.loadTag(SnapTagStore.getInstance(getContext()
                .getApplicationContext()).getTag(0), getContext());
        recycleImage(tagImageView);

        setEditTagTextMagin(0);
        setEditTagImageViewHeight(ScreenInfoUtil.dip2px(getContext(), 30.0F));
    }

    public void commitTagText() {
        // Empty text adds no snap, but the fields are still hidden and the keyboard dismissed
        // below.
        if (tagEditText.getText().toString() != null && !tagEditText.getText().toString().equals("")) {
            dragSnapView.addSnap(tagEditText.getText(), currentSnapTag);
        }
        // Focus is removed so the hidden field cannot take input until focusEditText turns it back
        // on.
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);
        tagEditText.setVisibility(View.INVISIBLE);
        tagImageView.setVisibility(View.INVISIBLE);
        // The keyboard is hidden through the window token only when the input method reports
        // active.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(tagEditText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Shows a one-time hint image after the first committed tag. Tapping the hint removes it from
     * promptLayout, clears the view, and recycles its bitmap.
     */
    private void showSnapPrompt() {
        if (!isSnapPromptShown()) {
            promptImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptLayout.removeView(promptImageView);

                    if (promptImageView != null) {
                        promptImageView.setImageBitmap(null);
                        promptImageView.setVisibility(View.INVISIBLE);
                    }

                    if (promptBitmap != null && !promptBitmap.isRecycled()) {
                        promptBitmap.recycle();
                    }
                    promptBitmap = null;
                }
            });


            promptImageView.setVisibility(View.VISIBLE);
            // If the asset fails to load, the view is still made visible but with no image.
            promptBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "snap_prompt.png");

            if (promptBitmap != null && !promptBitmap.isRecycled()) {
                promptImageView.setImageBitmap(promptBitmap);
            } else {
                promptImageView.setImageBitmap(null);
            }

            // The flag is saved at once, so the prompt does not return on later commits, even if
            // it was never tapped.
            markSnapPromptShown();
        }
    }

    /**
     * Only the stored string "1" counts as shown; a missing or different value returns false.
     */
    public boolean isSnapPromptShown() {
        boolean isShown = false;
        String resultSnap = PreferencesUtil.get(getContext(),
                "bestsquare_popup_snap_flag", "snap_popup_flag");
        if (resultSnap != null && resultSnap.compareTo("1") == 0) {
            isShown = true;
        }
        return isShown;
    }

    public void markSnapPromptShown() {
        PreferencesUtil.save(getContext(),
                "bestsquare_popup_snap_flag", "snap_popup_flag", "1");
    }

    /**
     * Tries handlers in priority order: the text view first, then a shown sticker bar, then
     * activeToolbar.closeIfShowing. Returns true when one of them took the press. The tag editor
     * is not checked here; its back key is handled by the key listener set in bindSnapViews.
     */
    public boolean handleBackPress() {
        boolean isHandled = false;
        if (instaTextView != null && instaTextView.onBackPressed()) {
            isHandled = true;
        } else {
            if (stickerBarView != null && stickerBarView.isShown()) {
                stickerBarView.close();
                isHandled = true;
            } else {
                if (activeToolbar != null) {
                    isHandled = activeToolbar.closeIfShowing();
                }
            }
        }

        return isHandled;
    }

    /**
     * Also applies to all nine button layouts, which exist only after initialize.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        adjustLayout.setClickable(clickable);
        bgLayout.setClickable(clickable);
        blurLayout.setClickable(clickable);
        filterLayout.setClickable(clickable);
        frameLayout.setClickable(clickable);
        scaleLayout.setClickable(clickable);
        snapLayout.setClickable(clickable);
        stickerLayout.setClickable(clickable);
        textLayout.setClickable(clickable);
    }

    public void setEditTagImageViewHeight(int height) {
        // The cast requires tagImageView to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImageView.getLayoutParams();
        layoutParams.height = height;
        tagImageView.setLayoutParams(layoutParams);
    }

    public void setEditTagTextMagin(int offset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagEditText.getLayoutParams();
        // The top margin is 100dp converted to px, plus the offset in px. At density 3 with an
        // offset of 100, that gives 300 + 100 = 400 px.
        layoutParams.topMargin = ScreenInfoUtil.dip2px(getContext(), 100.0F) + offset;
        tagEditText.setLayoutParams(layoutParams);
    }

    /**
     * Hides each listed button and recomputes the minimum width from the remaining count. A
     * function listed twice is hidden once but subtracted twice. Must run after initialize.
     */
    public void setFunctionsNone (BottomBarFunction[] noneFunctions) {
        for (BottomBarFunction f : noneFunctions) {
            hideFunction(f);
        }
        setBottomBarMinimumLength(BottomBarFunction.values().length - noneFunctions.length);
    }

    /**
     * Each button is given screenWidth/5.5 dp, truncated before multiplying. On a 360dp screen
     * that is 65 dp. Nine buttons need 585 dp, which is wider than the screen, so the minimum
     * width becomes 585dp in px. Five buttons need 325 dp, which is narrower, so the row fills the
     * screen width.
     */
    private void setBottomBarMinimumLength (int functionsCount) {
        int screenWidth = ScreenInfoUtil.getScreenWidthDp(getContext());
        // each button takes 1/5.5 of the screen width
        int buttonsLenght = (int) (screenWidth / 5.5f) * functionsCount;
        if (screenWidth > buttonsLenght) {
            bottomButtonLayout.setMinimumWidth(ScreenInfoUtil.getScreenWidth(getContext()));
        } else {
            bottomButtonLayout.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), buttonsLenght));
        }
    }

    private void hideFunction(BottomBarFunction function) {
        // Every BottomBarFunction constant has a case, so each one can be hidden.
        switch (function) {
            case ADJUST:
                adjustLayout.setVisibility(View.GONE);
                break;
            case BG:
                bgLayout.setVisibility(View.GONE);
                break;
            case FRAME:
                frameLayout.setVisibility(View.GONE);
                break;
            case STICKER:
                stickerLayout.setVisibility(View.GONE);
                break;
            case FILTER:
                filterLayout.setVisibility(View.GONE);
                break;
            case SCALE:
                scaleLayout.setVisibility(View.GONE);
                break;
            case BLUR:
                blurLayout.setVisibility(View.GONE);
                break;
            case SNAP:
                snapLayout.setVisibility(View.GONE);
                break;
            case TEXT:
                textLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each tap builds a new sticker bar with the application context and gives it the template's
     * current sticker count. Cancel closes the bar, and a choice is passed to applyResources.
     */
    private class StickerOpenListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            stickerBarView = new BestStickerBarView(getContext()
                    .getApplicationContext());

            stickerBarView.setCurStickerCount(templateView.getStickerCount());
            stickerBarView
                    .setOnStickerNewChooseListener(new StickerNewBarView.StickerChooseListener() {

                        @Override
                        public void onChooseCancelled() {
                            stickerBarView.close();
                        }

                        @Override
                        public void onStickersChosen(
                                List<ResourceItem> resources) {
                            // An empty choice closes the bar here; applyResources then loops zero
                            // times.
                            if (resources.size() == 0) {
                                stickerBarView.close();
                            }
                            applyResources(resources);
                        }
                    });
            stickerBarView.attachTo(stickerContainer, stickerContainerOffset);

        }
    }

    /**
     * Casts each chosen item to ImageResource and loads its bitmap. Each successful load adds a
     * sticker and closes the bar, so close runs once per loaded bitmap. A failure shows a toast
     * and leaves the bar open.
     */
    private void applyResources(List<ResourceItem> resources) {
        for (ResourceItem re : resources) {
            ImageResource resource = (ImageResource) re;
            // The same for every item: true whenever more than one sticker was chosen, and passed
            // to addSticker.
            final boolean isMultiple = resources.size() > 1;

            resource.loadImageBitmap(getContext(), new ImageResource.OnImageLoadListener() {
                @Override
                public void onImageLoadFail() {
                    Toast.makeText(getContext(),"Resource Load faile !",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    templateView.addSticker(bitmap, isMultiple);
                    stickerBarView.close();
                }
            });
        }
    }

    /**
     * Clears the ImageView first so it stops drawing the bitmap, then detaches the drawable's
     * callback and recycles the bitmap. A null view does nothing, and the cast expects a
     * BitmapDrawable.
     */
    private void recycleImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (drawable != null) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bd.setCallback(null);
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
