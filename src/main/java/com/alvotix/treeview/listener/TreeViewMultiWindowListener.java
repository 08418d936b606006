package com.alvotix.treeview.listener;

/**
 * Told where the popup of a node is shown in multi-window mode: true when the window is the top
 * pane of a split screen.
 */
public interface TreeViewMultiWindowListener {
    void multiWindowTop(boolean isTop);
}
