// Stand-in for DragSelectRecyclerView (com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener):
// once started on an item, follows the finger over a RecyclerView and reports the range of items
// it covers (growing and shrinking) to its select listener, scrolling the list when the finger
// nears the top or bottom edge.
package com.michaelflisar.dragselectrecyclerview;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnDragSelectListener {
        void onSelectChange(int start, int end, boolean isSelected);
    }

    public interface OnAdvancedDragSelectListener extends OnDragSelectListener {
        void onSelectionStarted(int start);

        void onSelectionFinished(int end);
    }

    private OnDragSelectListener mSelectListener;
    private boolean mIsActive;
    private int mStart = RecyclerView.NO_POSITION;
    private int mEnd = RecyclerView.NO_POSITION;
    private int mLastStart = RecyclerView.NO_POSITION;
    private int mLastEnd = RecyclerView.NO_POSITION;
    private int mTopOffset;
    private int mBottomOffset;
    private float mLastY;
    private RecyclerView mRecyclerView;
    private int mScrollSpeed;
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null || mScrollSpeed == 0) return;
            mRecyclerView.scrollBy(0, mScrollSpeed);
            updateSelectedRange(mRecyclerView, mLastY);
            mRecyclerView.postOnAnimation(this);
        }
    };

    public DragSelectTouchListener withSelectListener(OnDragSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    public DragSelectTouchListener withTopOffset(int offset) {
        mTopOffset = offset;
        return this;
    }

    /** Moves the bottom auto-scroll zone up (positive) or down (negative) by this many px. */
    public DragSelectTouchListener withBottomOffset(int offset) {
        mBottomOffset = offset;
        return this;
    }

    public void startDragSelection(int position) {
        mIsActive = true;
        mStart = position;
        mEnd = position;
        mLastStart = position;
        mLastEnd = position;
        if (mSelectListener instanceof OnAdvancedDragSelectListener) {
            ((OnAdvancedDragSelectListener) mSelectListener).onSelectionStarted(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!mIsActive || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) return false;
        mRecyclerView = rv;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) reset();
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!mIsActive) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastY = e.getY();
                updateScroll(rv, e.getY());
                updateSelectedRange(rv, e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                reset();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void updateScroll(RecyclerView rv, float y) {
        float zone = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, rv.getResources().getDisplayMetrics());
        float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, rv.getResources().getDisplayMetrics());
        float top = mTopOffset;
        float bottom = rv.getHeight() - mBottomOffset;
        int speed = 0;
        if (y < top + zone) speed = -(int) (max * (top + zone - y) / zone);
        else if (y > bottom - zone) speed = (int) (max * (y - bottom + zone) / zone);
        boolean wasScrolling = mScrollSpeed != 0;
        mScrollSpeed = speed;
        if (speed != 0 && !wasScrolling) rv.postOnAnimation(mScrollRunnable);
    }

    private void updateSelectedRange(RecyclerView rv, float y) {
        View child = rv.findChildViewUnder(rv.getWidth() / 2f, y);
        if (child == null) return;
        int position = rv.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || position == mEnd) return;
        mEnd = position;
        notifySelectRangeChange();
    }

    private void notifySelectRangeChange() {
        if (mSelectListener == null || mStart == RecyclerView.NO_POSITION || mEnd == RecyclerView.NO_POSITION) return;
        int newStart = Math.min(mStart, mEnd);
        int newEnd = Math.max(mStart, mEnd);
        if (mLastStart == RecyclerView.NO_POSITION || mLastEnd == RecyclerView.NO_POSITION) {
            mSelectListener.onSelectChange(newStart, newEnd, true);
        } else {
            if (newStart > mLastStart) mSelectListener.onSelectChange(mLastStart, newStart - 1, false);
            else if (newStart < mLastStart) mSelectListener.onSelectChange(newStart, mLastStart - 1, true);
            if (newEnd > mLastEnd) mSelectListener.onSelectChange(mLastEnd + 1, newEnd, true);
            else if (newEnd < mLastEnd) mSelectListener.onSelectChange(newEnd + 1, mLastEnd, false);
        }
        mLastStart = newStart;
        mLastEnd = newEnd;
    }

    private void reset() {
        boolean wasActive = mIsActive;
        int end = mEnd;
        mIsActive = false;
        mStart = mEnd = mLastStart = mLastEnd = RecyclerView.NO_POSITION;
        mScrollSpeed = 0;
        if (mRecyclerView != null) mRecyclerView.removeCallbacks(mScrollRunnable);
        if (wasActive && mSelectListener instanceof OnAdvancedDragSelectListener) {
            ((OnAdvancedDragSelectListener) mSelectListener).onSelectionFinished(end);
        }
    }
}
