package com.zenrorel.view.ration;

import android.view.View;

/**
 * Height from width for the ratio views: ratio = height / width; 0 or less leaves the specs as
 * they are.
 */
final class RatioMeasure {

    private RatioMeasure() {
    }

    /**
     * The height spec that makes the height {@code ratio} times the width of {@code widthSpec};
     * only when the width is known (exact or at most), otherwise {@code heightSpec}.
     */
    static int heightSpec(float ratio, int widthSpec, int heightSpec) {
        if (ratio <= 0 || View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED) {
            return heightSpec;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        return View.MeasureSpec.makeMeasureSpec(Math.round(width * ratio), View.MeasureSpec.EXACTLY);
    }
}
