package com.alvotix.treeview.listener;

/**
 * Told by a TreeLayoutManager when a measure pass is done, with how far the centred content moved
 * since the previous pass (0, 0 on the first pass), so the container can keep the view in place.
 */
public interface TreeViewMeasureListener {
    void onMeasureComplete(int dx, int dy);
}
