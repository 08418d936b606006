package com.zenrorel.view.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose smoothScrollToPosition settles the target item as
 * {@link SmoothLinearScroller.SNAP} says.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    private SmoothLinearScroller.SNAP snap;

    public SmoothLinearLayoutManager(Context context, SmoothLinearScroller.SNAP snap) {
        super(context);
        this.snap = snap;
    }

    public SmoothLinearLayoutManager setSnap(SmoothLinearScroller.SNAP snap) {
        this.snap = snap;
        return this;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SmoothLinearScroller scroller = new SmoothLinearScroller(recyclerView.getContext(), snap);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
