package com.zenrorel.view.round;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Shows either an image or a text (an emoji, initials...) in the same box, one at a time
 * ({@link #setMode}). The corners of both can be rounded ({@link #setRadius}); the rounding clips
 * the image and the text, not this layout, so extra children (a badge in the padding) stay whole.
 */
public class XXFRoundImageTextView extends FrameLayout {

    public enum Mode {
        IMAGE,
        TEXT
    }

    private final XXFRoundImageView imageView;
    private final XXFRoundTextView textView;
    private Mode mode = Mode.IMAGE;
    private float radius;

    public XXFRoundImageTextView(Context context) {
        this(context, null);
    }

    public XXFRoundImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXFRoundImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new XXFRoundImageView(context);
        textView = new XXFRoundTextView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyMode();
    }

    @NonNull
    public XXFRoundImageView getImageView() {
        return imageView;
    }

    @NonNull
    public XXFRoundTextView getTextView() {
        return textView;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Shows the image ({@link Mode#IMAGE}) or the text ({@link Mode#TEXT}); the other one is gone.
     */
    public void setMode(@NonNull Mode mode) {
        this.mode = mode;
        applyMode();
    }

    private void applyMode() {
        imageView.setVisibility(mode == Mode.IMAGE ? View.VISIBLE : View.GONE);
        textView.setVisibility(mode == Mode.TEXT ? View.VISIBLE : View.GONE);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Rounds the corners of the image and the text by {@code radius} px (0: square corners).
     */
    public void setRadius(float radius) {
        this.radius = radius;
        imageView.setRadius(radius);
        textView.setRadius(radius);
    }
}
