package com.zenrorel.view.numberanimtext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;

/**
 * A TextView that counts up (or down) to a number: when the text set is a plain number and the
 * view is shown, the digits run from the number shown before to the new one over
 * {@link #setDuration} ms, keeping the new number's decimal places. Any other text is set at once.
 */
public class NumberCountAnimTextView extends AppCompatTextView {

    private long duration = 1000L;
    private boolean animEnable = true;
    private ValueAnimator animator;
    private boolean settingFrame;

    public NumberCountAnimTextView(Context context) {
        super(context);
    }

    public NumberCountAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberCountAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    public boolean isAnimEnable() {
        return animEnable;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // the TextView constructor sets the text before this class's fields are initialised
        if (settingFrame || !animEnable || duration <= 0 || !isAttachedToWindow()) {
            if (!settingFrame && animator != null) {
                animator.cancel();
                animator = null;
            }
            super.setText(text, type);
            return;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final BigDecimal to = parse(text);
        final BigDecimal from = parse(getText());
        if (to == null || from == null || to.compareTo(from) == 0) {
            super.setText(text, type);
            return;
        }
        final int scale = Math.max(to.scale(), 0);
        final BufferType bufferType = type;
        final CharSequence finalText = text;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            CharSequence frame = fraction >= 1f ? finalText
                    : from.add(to.subtract(from).multiply(BigDecimal.valueOf(fraction)))
                    .setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
            settingFrame = true;
            try {
                NumberCountAnimTextView.super.setText(frame, bufferType);
            } finally {
                settingFrame = false;
            }
        });
        animator = valueAnimator;
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    private static BigDecimal parse(CharSequence text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(text.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
