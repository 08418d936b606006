package com.zenrorel.view.round;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/**
 * A View whose corners can be rounded ({@link #setRadius}, clipped through its outline
 * by {@link CornerUtil}).
 */
public class XXFRoundView extends View {

    private float radius;

    public XXFRoundView(Context context) {
        super(context);
    }

    public XXFRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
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
