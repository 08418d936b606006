/*
 * Linear version of the grid manager's scrolling. Smooth scrolls to nearby positions animate with
 * a SmoothLinearScroller built on each call and shifted by topOffset. Targets more than 40 items
 * from the first visible one jump directly and fire noAnimationEnd.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

import com.zenrorel.view.recyclerview.layoutmanager.SmoothLinearScroller;

public class SmoothLinearLayoutManager extends FloatingHeaderLinearLayoutManager {

    private SmoothLinearScroller.SNAP snap;
    private final int topOffset;

    /**
     * Called only when a scroll skipped animation, since that path starts no scroller.
     */
    public interface OnSmoothScrollListener {
        void noAnimationEnd();
    }

    private OnSmoothScrollListener onSmoothScrollListener;

    public SmoothLinearLayoutManager setOnSmoothScrollListener(OnSmoothScrollListener onSmoothScrollListener) {
        this.onSmoothScrollListener = onSmoothScrollListener;
        return this;
    }

    public SmoothLinearLayoutManager setSnap(SmoothLinearScroller.SNAP snap) {
        this.snap = snap;
        return this;
    }

    public SmoothLinearLayoutManager(Context context, SmoothLinearScroller.SNAP sanp, int topOffset) {
        super(context);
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
                // Shifts where the view settles by the fixed topOffset, so the animated path uses
                // the same offset as the jump path.
                return super.calculateDyToMakeVisible(view, snapPreference) + SmoothLinearLayoutManager.this.topOffset;
            }
        };
        int diff = Math.abs(findFirstVisibleItemPosition() - position);
        // Example: with first visible item 5, target 50 gives a diff of 45, which is above 40, so
        // the list jumps without animation.
        if (diff > 40) {
            scrollToPositionWithOffset(position, topOffset);
            if (onSmoothScrollListener != null)
                onSmoothScrollListener.noAnimationEnd();
            return;
        }
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
