/*
 * Runs when the Tab-key transaction fails and still notifies the adapter's add-node listener with
 * the selected node.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * 按键事件事务失败消费者，仍然通知节点监听器
 */
class BlockTreeViewAdapterTabKeyErrorNodeNotifier(private val adapter: BlockTreeViewAdapter, private val selectNode: NodeModel<BlockDTO>)
    : Consumer<Throwable> {
    /**
     * The safe call makes this a no-op when no listener is set; the arguments match the success
     * path exactly.
     */
    override fun accept(t: Throwable) {
        // 通知节点监听器
        adapter.mAddNodeListener?.invoke(true, selectNode)
    }
}
