package com.zenrorel.view.round;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose corners can be rounded ({@link #setRadius}, clipped through its outline
 * by {@link CornerUtil}).
 */
public class XXFRoundRelativeLayout extends RelativeLayout {

    private float radius;

    public XXFRoundRelativeLayout(Context context) {
        super(context);
    }

    public XXFRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
