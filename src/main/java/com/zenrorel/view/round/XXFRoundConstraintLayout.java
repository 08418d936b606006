package com.zenrorel.view.round;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose corners can be rounded ({@link #setRadius}, clipped through its outline
 * by {@link CornerUtil}).
 */
public class XXFRoundConstraintLayout extends ConstraintLayout {

    private float radius;

    public XXFRoundConstraintLayout(Context context) {
        super(context);
    }

    public XXFRoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRoundConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
