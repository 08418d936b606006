package com.alvotix.treeview.listener;

import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;

/**
 * Data observer that a TreeViewAdapter forwards its notify calls to (the TreeViewContainer).
 */
public interface TreeViewNotifier {

    /** The whole tree changed; keepExpanded keeps the current expand state of the nodes. */
    void onDataSetChange(boolean keepExpanded);

    /** Rebinds the view of one node. */
    void onItemViewChange(String nodeId);

    /**
     * Rebinds the given node and the node with id type (the previously selected one), then calls
     * the listener once the views are laid out again.
     */
    void onItemViewChange(NodeModel<?> nodeModel, String type, ItemViewChangeListener listener);

    /** Expands or collapses the node's children. */
    void onExpandCollapseNodes(NodeModel<?> nodeModel, Boolean isSelected);

    /** Replaces the tree, diffing it against the nodes shown now. */
    void submitList(TreeModel treeModel);

    /** Rebinds the view of the node and lays the tree out again. */
    void onUpdateItemView(NodeModel<?> nodeModel);

    /** Removes the node's view and those of its descendants. */
    void onRemoveNode(NodeModel<?> nodeModel);
}
