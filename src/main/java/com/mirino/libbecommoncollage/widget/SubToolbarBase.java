/*
 * Base for slide-in sub-toolbars. It inflates a shared frame with a close button and a content
 * area sized from dimension resources, then asks the subclass to fill that area through
 * addContent. Callers attach a host container and height, optionally set a bottom bar, and call
 * show(), which adds the toolbar, animates it in and disables the bottom bar. close() hides it
 * with this object as the animation listener, and when that animation ends, reset() empties the
 * views, clears shown, and re-enables and drops the bottom bar.
 */
package com.mirino.libbecommoncollage.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.ToolbarUtils;
import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;

/**
 * 描述：工具条基类
 */
public abstract class SubToolbarBase extends RelativeLayout implements Animator.AnimatorListener {

    private ViewGroup container;
    private int containerHeight;
    private BestViewTemplateBottomBar bottomBar;
    private FrameLayout subToolbarContainer;
    /**
     * Set by show() and cleared by reset(); closeIfShowing reads it.
     */
    private boolean shown = false;

    public SubToolbarBase(Context context) {
        super(context);
        init();
    }

    public SubToolbarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.collage_view_base_sub_tool_bar, this, true);
        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only happens once attachTo has supplied a container and a positive
                // height.
                if (container != null && containerHeight > 0) {
                    close();
                }
            }
        });
        subToolbarContainer = (FrameLayout) findViewById(R.id.sub_toolbar_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subToolbarContainer.getLayoutParams();
        // Content height equals bottom_bar_height plus collage_common_bar_height minus
        // toolbar_bottom_close_layout_height, which leaves room for the close row.
        layoutParams.height = (int) (getResources().getDimension(R.dimen.bottom_bar_height) + getResources().getDimension(R.dimen.collage_common_bar_height) - getResources().getDimension(R.dimen.toolbar_bottom_close_layout_height));
        subToolbarContainer.setBackgroundColor(getResources().getColor(R.color.tool_bar_bg));
        // addContent runs inside this constructor, before subclass field initializers. A subclass
        // must therefore not rely on its own initialized fields here, and must not give an
        // initializer to any field it assigns here.
        addContent(subToolbarContainer);
    }

    /**
     * Forces the host container to containerHeight. Without this call, show() adds nothing and
     * only disables the bottom bar.
     */
    public SubToolbarBase attachTo(ViewGroup container, int containerHeight) {
        this.containerHeight = containerHeight;
        this.container = container;
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = containerHeight;
        container.setLayoutParams(layoutParams);
        return this;
    }

    public SubToolbarBase setBottomBar(BestViewTemplateBottomBar bottomBar) {
        this.bottomBar = bottomBar;
        return this;
    }

    public void close() {
        if (container != null) {
            // This toolbar is passed as the animation listener. Without a container, reset runs
            // immediately instead.
            ToolbarUtils.hideToolbar(container, containerHeight, this);
        } else {
            reset();
        }
    }

    /**
     * Empty hook for subclasses that start activities.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected abstract void addContent(ViewGroup container);

    @Override
    public void onAnimationStart(Animator animation) {

    }

    public SubToolbarBase show() {
        if (container != null && containerHeight > 0) {
            // The toolbar must not already have a parent, so show() must not be called again
            // before reset has removed it.
            container.addView(this);
            ToolbarUtils.showToolbar(container, containerHeight);
            shown = true;
        }
        if (bottomBar != null) {
            bottomBar.setClickable(false);
        }
        return this;
    }

    /**
     * The end of the hide animation resets the toolbar; start and cancel do nothing.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.reset();
    }

    public void reset() {
        subToolbarContainer.removeAllViews();
        if (container != null) {
            // Removes every child of the host, including this toolbar.
            container.removeAllViews();
        }
        shown = false;
        if (bottomBar != null) {
            bottomBar.setClickable(true);
            // The bottom bar is forgotten, so setBottomBar must be called again before the next
            // show.
            bottomBar = null;
        }
    }


    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * 若工具条正在显示则关闭它，返回调用前是否在显示
     */
    public boolean closeIfShowing() {
        if (shown) {
            close();
        }
        return shown;
    }
}
