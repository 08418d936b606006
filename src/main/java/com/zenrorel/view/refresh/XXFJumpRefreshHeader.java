package com.zenrorel.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.zenrorel.view.R;
import com.zenrorel.view.databinding.XxfJumpRefreshHeaderBinding;

/**
 * The app-wide pull-to-refresh header (SmartRefreshLayout's default header creator): a jumping
 * Lottie animation (raw/xxf_jump_refresh) whose frame follows the pull, and which loops while
 * the refresh runs.
 */
public class XXFJumpRefreshHeader extends SimpleComponent implements RefreshHeader {

    private final XxfJumpRefreshHeaderBinding binding;
    private boolean refreshing;

    public XXFJumpRefreshHeader(Context context) {
        this(context, null);
    }

    public XXFJumpRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXFJumpRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpinnerStyle = SpinnerStyle.Translate;
        binding = XxfJumpRefreshHeaderBinding.inflate(LayoutInflater.from(context), this, true);
        JumpRefreshViews.setUp(binding.headerLl, binding.headerAnimationView);
        binding.headerAnimationView.setAnimation(R.raw.xxf_jump_refresh);
        binding.headerAnimationView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (!refreshing) {
            // the pull drives the jump: a full pull (percent 1) is the top of the jump
            binding.headerAnimationView.setProgress(Math.min(percent, 1f) * 0.5f);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        refreshing = true;
        binding.headerAnimationView.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        refreshing = false;
        binding.headerAnimationView.cancelAnimation();
        binding.headerAnimationView.setProgress(0f);
        return 0;
    }
}
