package com.zenrorel.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.zenrorel.view.R;
import com.zenrorel.view.databinding.XxfJumpRefreshFooterBinding;

/**
 * The app-wide load-more footer (SmartRefreshLayout's default footer creator): the same jumping
 * Lottie animation as {@link XXFJumpRefreshHeader}, looping while more is loaded; once the list
 * has no more data the animation is hidden.
 */
public class XXFJumpRefreshFooter extends SimpleComponent implements RefreshFooter {

    private final XxfJumpRefreshFooterBinding binding;
    private boolean loading;
    private boolean noMoreData;

    public XXFJumpRefreshFooter(Context context) {
        this(context, null);
    }

    public XXFJumpRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXFJumpRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpinnerStyle = SpinnerStyle.Translate;
        binding = XxfJumpRefreshFooterBinding.inflate(LayoutInflater.from(context), this, true);
        JumpRefreshViews.setUp(binding.footerLl, binding.footerAnimationView);
        binding.footerAnimationView.setAnimation(R.raw.xxf_jump_refresh);
        binding.footerAnimationView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (!loading && !noMoreData) {
            binding.footerAnimationView.setProgress(Math.min(percent, 1f) * 0.5f);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (!noMoreData) {
            loading = true;
            binding.footerAnimationView.playAnimation();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        loading = false;
        binding.footerAnimationView.cancelAnimation();
        binding.footerAnimationView.setProgress(0f);
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                loading = false;
                binding.footerAnimationView.cancelAnimation();
            }
            binding.footerAnimationView.setVisibility(noMoreData ? View.INVISIBLE : View.VISIBLE);
        }
        return true;
    }
}
