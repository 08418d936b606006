/*
 * Grid layout manager whose smooth scrolls land the target topOffset pixels from the snap point.
 * Nearby targets animate through a SmoothLinearScroller built on each call with the current snap.
 * Far targets jump at once and notify the optional listener instead, since no animation runs.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

import com.next.space.cflow.arch.widget.AutoFitGrid2LayoutManager;
import com.zenrorel.view.recyclerview.layoutmanager.SmoothLinearScroller;

public class SmoothGridLayoutManager extends AutoFitGrid2LayoutManager {

    /**
     * Can be changed through setSnap; it is read each time a scroller is built, so a change
     * applies from the next smooth scroll on.
     */
    private SmoothLinearScroller.SNAP snap;
    private final int topOffset;

    public interface OnSmoothScrollListener {
        void noAnimationEnd();
    }

    private OnSmoothScrollListener onSmoothScrollListener;

    public SmoothGridLayoutManager setOnSmoothScrollListener(OnSmoothScrollListener onSmoothScrollListener) {
        this.onSmoothScrollListener = onSmoothScrollListener;
        return this;
    }

    public SmoothGridLayoutManager setSnap(SmoothLinearScroller.SNAP snap) {
        this.snap = snap;
        return this;
    }

    public SmoothGridLayoutManager(Context context, int spanCount, int columnWidth, int rows, SmoothLinearScroller.SNAP sanp, int topOffset) {
        super(context, spanCount, columnWidth, rows);
        this.snap = sanp;
        this.topOffset = topOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        final RecyclerView.SmoothScroller linearSmoothScroller = new SmoothLinearScroller(recyclerView.getContext(), snap) {
            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                // Adds the fixed offset to the scroller's computed vertical shift, matching the
                // offset the jump path passes to scrollToPositionWithOffset.
                return super.calculateDyToMakeVisible(view, snapPreference) + SmoothGridLayoutManager.this.topOffset;
            }
        };
        int diff = Math.abs(findFirstVisibleItemPosition() - position);
        // Example: with first visible item 10, target 150 gives a diff of 140, so the list jumps;
        // target 60 gives 50, so it animates. With no visible items the first position is -1, so
        // the diff is position + 1.
        if (diff > 100) {
            scrollToPositionWithOffset(position, topOffset);
            if (onSmoothScrollListener != null)
                onSmoothScrollListener.noAnimationEnd();
            return;
        }
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
