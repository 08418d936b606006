/*
 * Subclasses LinearLayoutManager to run a hook after each chunk is laid out, passing the adapter
 * position the chunk started from, the layout direction and the chunk result.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayoutManagerCompat extends LinearLayoutManager {

    public LinearLayoutManagerCompat(Context context) {
        super(context);
    }

    public LinearLayoutManagerCompat(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state,
                     LayoutState layoutState, LinearLayoutManager.LayoutChunkResult result) {
        // Read before the base call, because the base layoutChunk advances mCurrentPosition past
        // the item it lays out.
        int position = layoutState.mCurrentPosition;
        super.layoutChunk(recycler, state, layoutState, result);
        afterLayoutChunk(recycler, state, position, layoutState.mLayoutDirection, result);
    }

    /**
     * Empty by default; result is the object the base call has just filled in.
     */
    protected void afterLayoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int layoutDirection,
                                    LinearLayoutManager.LayoutChunkResult result) {
    }

}
