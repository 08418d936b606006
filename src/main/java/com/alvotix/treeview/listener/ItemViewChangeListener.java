package com.alvotix.treeview.listener;

/**
 * Called once the node views changed by TreeViewAdapter.notifyItemViewChange have been rebound
 * and laid out.
 */
public interface ItemViewChangeListener {
    void onChange();
}
