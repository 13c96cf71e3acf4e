/*
 * Sub-toolbar whose corner, inner and outer seek bars and shadow toggle edit a bound TemplateView
 * live. bindTemplate loads the template's current values into the controls. Each progress change
 * writes back to the template and echoes the number in an optional text view, which fades in while
 * dragging and out on release. reset drops both bindings, so bindTemplate is required before each
 * use; while unbound, bar changes and shadow clicks do nothing.
 */
package com.mirino.libbecommoncollage.widget.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.mirino.libbecommoncollage.CollageSettings;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * 描述：模板形状调整
 */
public class ViewTemplateAdjust extends SubToolbarBase implements SeekBar.OnSeekBarChangeListener {


    private SeekBar   cornerSeekBar;
    private SeekBar innerSeekBar;
    private SeekBar outerSeekBar;
    private TemplateView templateView;
    private TextView valueText;
    /**
     * Fade length in milliseconds. It is only read in touch callbacks, after construction, so its
     * initializer has already run.
     */
    private int animDuration = 300;
    private ImageView shadowImage;
    private View shadowLayout;

    public ViewTemplateAdjust(Context context) {
        super(context);
    }

    public ViewTemplateAdjust(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewTemplateAdjust bindTemplate(TemplateView templateView, TextView valueText){
        if (templateView != null) {
            this.valueText = valueText;
            this.templateView = templateView;
            // The radius is shown in dp; onProgressChanged converts the progress back to px.
            cornerSeekBar.setProgress(ScreenInfoUtil.pxToDp(getContext(), templateView.getRadius()));
            // Widths are halved for display, and onProgressChanged doubles them again. A width of
            // 20 becomes progress 10 and then 20 again, while 21 returns as 20. Because
            // templateView is assigned before these calls, any progress that actually changes is
            // immediately written back to the template.
            innerSeekBar.setProgress((int) (templateView.getInnerWidth() / 2.0f));
            outerSeekBar.setProgress((int) (templateView.getOuterWidth() / 2.0f));
            shadowImage.setSelected(CollageSettings.isShadowEnabled());
        }
        return this;
    }

    @Override
    protected void addContent(ViewGroup container) {
        // The content is inflated without a root and then added to the given container below.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_collage_view_template_adjust2, null, false);
        innerSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_inner);
        innerSeekBar.setOnSeekBarChangeListener(this);

        cornerSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_corner);
        cornerSeekBar.setOnSeekBarChangeListener(this);

        outerSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_outer);
        outerSeekBar.setOnSeekBarChangeListener(this);

        shadowLayout = contentView.findViewById(R.id.ly_shadow);
        shadowImage = (ImageView) contentView.findViewById(R.id.img_shadow);
        shadowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (templateView != null) {
                    // The global setting is flipped first and then read back, so the icon and the
                    // template always match the stored value.
                    CollageSettings.setShadowEnabled(!CollageSettings.isShadowEnabled());
                    shadowImage.setSelected(CollageSettings.isShadowEnabled());
                    templateView.setShadow(CollageSettings.isShadowEnabled());
                }
            }
        });
        container.addView(contentView);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.reset();
    }

    @Override
    public void reset() {
        super.reset();
        // Unbinding here makes later bar changes and shadow clicks no-ops until bindTemplate is
        // called again.
        templateView = null;
        valueText = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (templateView != null) {
            if (valueText != null) {
                valueText.setText(String.valueOf(progress));
            }
            if (seekBar == innerSeekBar) {
                // The inner bar passes twice its progress as the inner width and -1 for the outer
                // one; the outer bar below does the mirror of this.
                templateView.setBorderWidth(progress, progress * 2 , -1);
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            } else if (seekBar == cornerSeekBar) {
                // Converts the dp progress back to px, matching the conversion done in
                // bindTemplate.
                int radius = ScreenInfoUtil.dip2px(getContext(), progress);
                templateView.setRadius(radius);
            } else if (seekBar == outerSeekBar) {
                templateView.setBorderWidth(progress, -1, progress * 2);
                // Only the outer path calls updateLayout before reapplying the current rotation.
                templateView.updateLayout();
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (valueText != null) {
            // Fades the value label in over animDuration (300 ms) when a drag starts.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(animDuration);
            valueText.setVisibility(VISIBLE);
            valueText.startAnimation(animation);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (valueText != null) {
            // Fades the value label out over animDuration when the drag ends.
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(animDuration);
            valueText.startAnimation(animation);
            valueText.setVisibility(INVISIBLE);
        }
    }

}
