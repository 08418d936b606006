/*
 * Runs when the Enter transaction succeeds and has the adapter create a node for the selected node
 * through createNodeInvoke.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * 点击回车成功消费者，创建新的BlockItem
 */
class BlockTreeViewAdapterEnterNodeCreator(private val adapter: BlockTreeViewAdapter, private val selectNode: NodeModel<BlockDTO>)
    : Consumer<TransactionResult<Unit>> {
    /**
     * The result is ignored. BlockTreeViewAdapterEnterErrorNodeCreator makes this same call on
     * failure, so changing one without the other makes the two outcomes differ.
     */
    override fun accept(it: TransactionResult<Unit>) {
        // 新建一个节点
        adapter.createNodeInvoke(selectNode)
    }
}
