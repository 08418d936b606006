package com.alvotix.treeview.algorithm.table;

import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;

import java.util.ArrayList;

/**
 * Table layout numbering of a tree, which the layout managers place nodes by: every visible leaf
 * gets its own row ("deep", counted from the given start), a node's floor is its depth below the
 * root, and its leafCount is the number of rows its visible subtree covers (1 for a leaf or a
 * collapsed node). A node's deep is the row of its first leaf, so a parent spans rows
 * deep .. deep + leafCount - 1 and is centred on them.
 */
public class Table {

    private int nextDeep;

    public void reconstruction(TreeModel treeModel, int startDeep) {
        if (treeModel == null) {
            return;
        }
        NodeModel<?> root = treeModel.getRootNode();
        if (root == null) {
            return;
        }
        nextDeep = startDeep;
        place(treeModel, root, 0);
    }

    private int place(TreeModel treeModel, NodeModel<?> node, int floor) {
        node.floor = floor;
        node.deep = nextDeep;
        int leaves = 0;
        if (node.expand) {
            ArrayList<String> childIds = node.getChildNodeIds();
            for (String id : childIds) {
                NodeModel<?> child = treeModel.getNode(id);
                if (child != null) {
                    leaves += place(treeModel, child, floor + 1);
                }
            }
        }
        if (leaves == 0) {
            leaves = 1;
            nextDeep++;
        }
        node.leafCount = leaves;
        return leaves;
    }
}
