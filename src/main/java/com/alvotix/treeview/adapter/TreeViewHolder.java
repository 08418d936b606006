/*
 * Pairs a node's view binding with the id of the tree node it currently shows. setNode reassigns
 * the same binding to another node, and getView returns the binding's root view.
 */
package com.alvotix.treeview.adapter;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public class TreeViewHolder {
    // ViewHolder
    private ViewBinding binding;

    // Tree 对应的节点 Id
    private String nodeId;

    public TreeViewHolder(ViewBinding binding, String nodeId) {
        this.binding = binding;
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public ViewBinding getBinding() {
        return binding;
    }

    public View getView() {
        return binding.getRoot();
    }

    public void setNode(String nodeId) {
        this.nodeId = nodeId;
    }
}
