package com.zenrorel.view.round;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A AppCompatImageView whose corners can be rounded ({@link #setRadius}, clipped through its outline
 * by {@link CornerUtil}).
 */
public class XXFRoundImageView extends AppCompatImageView {

    private float radius;

    public XXFRoundImageView(Context context) {
        super(context);
    }

    public XXFRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
