/*
 * Runs when the Tab-key transaction succeeds and notifies the adapter's add-node listener with the
 * selected node.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * 按键事件事务成功消费者，通知节点监听器
 */
class BlockTreeViewAdapterTabKeyNodeNotifier(private val adapter: BlockTreeViewAdapter, private val selectNode: NodeModel<BlockDTO>)
    : Consumer<TransactionResult<Unit>> {
    /**
     * The listener is skipped when mAddNodeListener is null.
     * BlockTreeViewAdapterTabKeyErrorNodeNotifier sends the same arguments on failure.
     */
    override fun accept(it: TransactionResult<Unit>) {
        // 通知节点监听器
        adapter.mAddNodeListener?.invoke(true, selectNode)
    }
}
