package com.alvotix.treeview.listener;

/**
 * A single tap on the tree view's empty canvas.
 */
public interface TreeViewSingClick {
    void onClick();
}
