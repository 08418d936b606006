package com.zenrorel.view.ration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A AppCompatImageView whose height follows its width by a ratio ({@link #setRatio}: height / width; 0 or
 * less: measured as a plain AppCompatImageView).
 */
public class XXFRatioImageView extends AppCompatImageView {

    private float ratio;

    public XXFRatioImageView(Context context) {
        super(context);
    }

    public XXFRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
