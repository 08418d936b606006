package com.zenrorel.view.refresh;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrorel.utils.DensityUtil;

/**
 * Shared layout of the jump refresh header and footer: the animation centred in a 56dp row.
 */
final class JumpRefreshViews {

    private JumpRefreshViews() {
    }

    static void setUp(LinearLayout root, LottieAnimationView animationView) {
        root.setGravity(Gravity.CENTER);
        root.setMinimumHeight(DensityUtil.dip2px(56));
        ViewGroup.LayoutParams params = animationView.getLayoutParams();
        params.width = DensityUtil.dip2px(40);
        params.height = params.width;
        animationView.setLayoutParams(params);
    }
}
