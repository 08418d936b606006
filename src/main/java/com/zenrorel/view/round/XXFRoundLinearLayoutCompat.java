package com.zenrorel.view.round;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * A LinearLayoutCompat whose corners can be rounded ({@link #setRadius}, clipped through its outline
 * by {@link CornerUtil}).
 */
public class XXFRoundLinearLayoutCompat extends LinearLayoutCompat {

    private float radius;

    public XXFRoundLinearLayoutCompat(Context context) {
        super(context);
    }

    public XXFRoundLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRoundLinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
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
