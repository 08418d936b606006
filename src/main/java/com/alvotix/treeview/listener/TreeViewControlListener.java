package com.alvotix.treeview.listener;

import android.view.View;

/**
 * Told by the tree view's container and gesture handler when the user scales the tree (pinch zoom).
 */
public interface TreeViewControlListener {

    /** The scale changed; state is one of the TouchEventHandler scale states. */
    void onScaling(int state, int percent);

}
