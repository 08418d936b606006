/*
 * Grid layout manager whose smooth scroll runs a SmoothLinearScroller with the chosen snap mode
 * and adds topOffset to the scroll distance it computes. Targets more than 40 positions away from
 * the first visible item are jumped to at once with the same offset, and then the listener is
 * told.
 */
package com.next.space.cflow.arch.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrorel.view.recyclerview.layoutmanager.SmoothLinearScroller;

public class SmoothGridLayoutManager extends  GridLayoutManager {
    /**
     * Read on each smoothScrollToPosition call, so setSnap affects later scrolls only.
     */
    private SmoothLinearScroller.SNAP snap;
    private final int topOffset;
    private OnSmoothScrollListener onSmoothScrollListener;

    public SmoothGridLayoutManager(Context context, int spanCount, SmoothLinearScroller.SNAP snap,int topOffset) {
        super(context, spanCount);
        this.snap=snap;
        this.topOffset=topOffset;
    }

    public SmoothGridLayoutManager setOnSmoothScrollListener(OnSmoothScrollListener onSmoothScrollListener) {
        this.onSmoothScrollListener = onSmoothScrollListener;
        return this;
    }

    public SmoothGridLayoutManager setSnap(SmoothLinearScroller.SNAP snap) {
        this.snap = snap;
        return this;
    }
    public int getTopOffset() {
        return topOffset;
    }
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SmoothLinearScroller smoothLinearScroller = new SmoothLinearScroller(recyclerView.getContext(), snap) {
            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                // Adding topOffset to the computed distance makes the animated scroll end shifted
                // by topOffset, which keeps it in line with the jump path below.
                return super.calculateDyToMakeVisible(view, snapPreference) + topOffset;
            }
        };
        // Example: first visible 10, target 60 gives a distance of 50, so the view jumps with no
        // animation; a target of 45 gives 35 and is animated.
        if (Math.abs(findFirstVisibleItemPosition() - position) > 40) {
            scrollToPositionWithOffset(position, topOffset);
            if (onSmoothScrollListener != null) {
                // Only called on the jump path; animated scrolls never call the listener.
                onSmoothScrollListener.noAnimationEnd();
            }
        }
        else {
            smoothLinearScroller.setTargetPosition(position);
            startSmoothScroll(smoothLinearScroller);
        }
    }

    public interface OnSmoothScrollListener {
        void noAnimationEnd();
    }
}
