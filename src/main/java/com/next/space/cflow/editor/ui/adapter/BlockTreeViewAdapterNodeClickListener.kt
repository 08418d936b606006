/*
 * Handles a single tap on a block's tree item. A tap on the block the adapter already holds as
 * selected is logged and, when the adapter is not editable, passed to the node's view holder. A
 * tap on any other block sets the adapter's showPopupWindow flag and refreshes that item's views.
 * The listener reads mSelectBlock and mEditable from the adapter and writes showPopupWindow.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.tree.NodeModel
import android.view.View
import com.alvotix.treeview.ItemTreeView
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeViewHolder
import com.next.space.cflow.editor.ui.widget.CustomRichEditText

class BlockTreeViewAdapterNodeClickListener(private val block: BlockDTO, private val adapter: BlockTreeViewAdapter
                             , private val nodeViewHolder: NodeViewHolder, private val srcNode: NodeModel<BlockDTO>
                             , private val btnAdd: View?, private val contentText: CustomRichEditText?
                             , private val commentView: View?) : ItemTreeView.ClickListener {
    override fun onSingleClick() {
        // Blocks are matched by uuid, not by reference, so another BlockDTO instance with the same
        // uuid counts as selected.
        if (block.uuid==adapter.mSelectBlock?.value?.uuid) {
            // 日志标签取调用处的文件名和方法名
            val element = Thread.currentThread().stackTrace[2]
            // On Android, frame 2 of the stack trace is this method, so the tag reads like
            // "BlockTreeViewAdapterNodeClickListener.kt-onSingleClick".
            val tag = element.fileName + "-" + element.methodName
            // The log is queued only when saveLogForTag allows this tag.
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "onBindViewHolder: 点击 是否可编辑=${adapter.mEditable.isEditable()}")
            }
            // Only in non-editable mode does the tap reach the view holder; in editable mode, a
            // tap on the selected block does nothing more here.
            if (!adapter.mEditable.isEditable()){
                nodeViewHolder.onNodeClickListener();
            }
        } else {
            // 显示弹窗并刷新该条目
            adapter.showPopupWindow = true
            // btnAdd, contentText and commentView may be null and are passed on unchanged.
            adapter.notifyItemViewChange(srcNode,btnAdd,contentText,commentView )
        }
    }
}
