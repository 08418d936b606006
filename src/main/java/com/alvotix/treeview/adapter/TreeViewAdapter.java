/*
 * Abstract base that subclasses fill in to create and bind node views, supply connecting lines,
 * report the selected node id and decide whether to scroll to it. It keeps the current TreeModel
 * and a TreeViewNotifier. Every notify and update method only forwards its arguments to that
 * notifier and does nothing while none is set, so setNotifier must run before change calls have
 * any effect.
 */
package com.alvotix.treeview.adapter;

import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.alvotix.treeview.line.BaseLine;
import com.alvotix.treeview.listener.ItemViewChangeListener;
import com.alvotix.treeview.listener.TreeViewNotifier;

public abstract class TreeViewAdapter<T> {

    /**
     * 节点数据
     */
    private TreeModel treeModel;

    /**
     * 数据观察者
     */
    private TreeViewNotifier notifier;

    /**
     * 创建一个节点的 ViewHolder
     *
     * @return 节点的 ViewBinding
     */
    public abstract ViewBinding onCreateViewHolder(ViewGroup parent, NodeModel<T> nodeModel);

    /**
     * 绑定一个节点 ViewHolder
     *
     * @param root       节点视图绑定
     * @param nodeModel  节点数据
     * @param refreshData 是否重新绑定节点内容（选中变化时为 false）
     */
    public abstract void onBindViewHolder(ViewBinding root, NodeModel<T> nodeModel, Boolean refreshData);

    /**
     * 绘制一个连接线
     *
     * @param drawInfo 绘制信息
     */
    public abstract BaseLine onDrawLine(DrawInfo drawInfo);

    /**
     * 获取 selectedNodeId
     *
     */
    public abstract String getSelectedNodeId();

    /***
     * 当选中节点处于折叠状态时， 只有通过选中节点的祖代节点可见时滚动处理
     *
     * @return 是否处理滚动
     */
    public abstract Boolean checkScrollSelectedNode();

    /**
     * 不同节点类型
     *
     */
    public int getHolderType(NodeModel<?> nodeModel) {
        // By default every node gets the same holder type, 0; override to return distinct values
        // for different kinds of node.
        return 0;
    }

    /**
     * 设置树数据
     *
     * @param treeModel 树数据
     * @param notify    是否通知刷新
     */
    public void setTreeModel(TreeModel treeModel, boolean notify) {
        // Passing notify as true triggers a full refresh with keepExpanded false; with no notifier
        // the model is still stored, but nothing is refreshed.
        this.treeModel = treeModel;
        if (notify) {
            notifyDataSetChange(false);
        }
    }

    /**
     * Stores the model without any refresh, the same as the two-argument form with notify set to
     * false.
     */
    public void setTreeModel(TreeModel treeModel) {
        this.treeModel = treeModel;
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * 设置数据观察者
     *
     * @param notifier 数据观察者
     */
    public void setNotifier(TreeViewNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * 通知数据改变
     * 刷新全部
     */
    public void notifyDataSetChange(boolean keepExpanded) {
        // This null check makes each forwarding call a no-op before setNotifier runs or after it
        // is given null.
        if (notifier != null) {
            notifier.onDataSetChange(keepExpanded);
        }
    }

    /**
     * 更改元素内容
     *
     */
    public void notifyItemViewChange(String nodeId) {
        if (notifier != null) {
            notifier.onItemViewChange(nodeId);
        }
    }

    /**
     * 更改元素内容
     *
     */
    public void notifyItemViewChange(NodeModel<T> nodeModel, String type, ItemViewChangeListener listener) {
        if (notifier != null) {
            notifier.onItemViewChange(nodeModel, type, listener);
        }
    }

    /***
     *展开收起节点
     */
    public void onExpandCollapseNodes(NodeModel<?> nodeModel, Boolean isSelected) {
        if (notifier != null) {
            notifier.onExpandCollapseNodes(nodeModel, isSelected);
        }
    }

    /**
     * Unlike setTreeModel, this does not store the model in this adapter; it only hands it to the
     * notifier.
     */
    public void submitList(TreeModel treeModel) {
        if (notifier != null) {
            notifier.submitList(treeModel);
        }
    }

    public void onUpdateItemView(NodeModel<?>_nodeModel) {
        if (notifier != null) {
            notifier.onUpdateItemView(_nodeModel);
        }
    }

    public void onRemoveNode(NodeModel<?> _nodeModel) {
        if (notifier != null) {
            notifier.onRemoveNode(_nodeModel);
        }
    }
}
