package com.alvotix.treeview.listener;

/**
 * Told by a TreeLayoutManager when a layout pass has placed every node.
 */
public interface TreeViewLayoutListener {
    void onLayoutComplete();
}
