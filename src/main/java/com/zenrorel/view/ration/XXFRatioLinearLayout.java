package com.zenrorel.view.ration;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * A LinearLayout whose height follows its width by a ratio ({@link #setRatio}: height / width; 0 or
 * less: measured as a plain LinearLayout).
 */
public class XXFRatioLinearLayout extends LinearLayout {

    private float ratio;

    public XXFRatioLinearLayout(Context context) {
        super(context);
    }

    public XXFRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, RatioMeasure.heightSpec(ratio, widthMeasureSpec, heightMeasureSpec));
    }
}
