package com.zenrorel.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose measured size is held within a max width/height (no limit by default) and
 * at least its minimum width/height.
 */
public class MaxOrMinLayout extends FrameLayout {

    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public MaxOrMinLayout(Context context) {
        this(context, null);
    }

    public MaxOrMinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxOrMinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth;
            requestLayout();
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
        int width = Math.max(getMinimumWidth(), Math.min(getMeasuredWidth(), maxWidth));
        int height = Math.max(getMinimumHeight(), Math.min(getMeasuredHeight(), maxHeight));
        if (width != getMeasuredWidth() || height != getMeasuredHeight()) {
            setMeasuredDimension(width, height);
        }
    }

    /**
     * The spec with its size cut to {@code max}; an unspecified spec becomes at-most {@code max}.
     */
    private static int limit(int measureSpec, int max) {
        if (max == Integer.MAX_VALUE) {
            return measureSpec;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, max), MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, Math.min(size, max)), mode);
    }
}
