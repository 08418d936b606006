package com.next.space.cflow.user.ui.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that calls onLoadMore when scrolling stops with the final item fully on screen,
 * provided the most recent scroll step moved the content forward. onScrolled records the direction
 * of each step in isSlidingUpward, and onScrollStateChanged reads it when the state becomes idle.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean isSlidingUpward;

    public abstract void onLoadMore();

    public EndlessRecyclerOnScrollListener() {
        this.isSlidingUpward = false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires the RecyclerView to use a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Requiring the last scroll to have a positive dy keeps an upward swipe at the end from
        // triggering a load.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1 && this.isSlidingUpward) {
            onLoadMore();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A later step with dy of 0 or less clears the flag, so only the direction of the last
        // step counts.
        this.isSlidingUpward = dy > 0;
    }
}
