/*
 * Runs when the Enter transaction fails and still has the adapter create a node for the selected
 * node, so a failed transaction ends in the same step as a successful one.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * 点击回车失败的消费者，仍然创建新的BlockItem
 */
class BlockTreeViewAdapterEnterErrorNodeCreator(private val adapter: BlockTreeViewAdapter, private val selectNode: NodeModel<BlockDTO>)
    : Consumer<Throwable> {
    /**
     * The Throwable is never read; the node is created whatever the cause of the failure.
     */
    override fun accept(t: Throwable) {
        // 新建一个节点
        adapter.createNodeInvoke(selectNode)
    }
}
