package com.alvotix.treeview.listener;

import android.project.com.editor_provider.tree.NodeModel;

/**
 * Compares the old and the new model of a node when a tree is resubmitted. The answer is one of
 * {@link #NOT_REFRESH} (keep the view as it is), {@link #REFRESH} (rebind the view) or
 * {@link #CREATE_NEW} (drop the view and create a new one).
 */
public interface TreeDiffListener {

    String NOT_REFRESH = "NotRefresh";
    String REFRESH = "Refresh";
    String CREATE_NEW = "createNew";

    String diff(NodeModel<?> oldNodeModel, NodeModel<?> newNodeModel);
}
