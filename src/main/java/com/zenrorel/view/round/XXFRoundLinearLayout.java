package com.zenrorel.view.round;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * A LinearLayout whose corners can be rounded ({@link #setRadius}, clipped through its outline
 * by {@link CornerUtil}).
 */
public class XXFRoundLinearLayout extends LinearLayout {

    private float radius;

    public XXFRoundLinearLayout(Context context) {
        super(context);
    }

    public XXFRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Rounds the corners by {@code radius} px (0: square corners).
     */
    public void setRadius(float radius) {
        this.radius = radius;
        CornerUtil.clipViewRadius(this, radius);
    }
}
