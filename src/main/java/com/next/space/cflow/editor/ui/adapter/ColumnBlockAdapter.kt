/*
 * Adapter for the blocks inside one column. It forwards the shared editor state (mode, container
 * ids, listeners, page id, toolbar, selection and download flag) to the parent adapter, so both
 * adapters read and write the same values. Its list parent id is the column block's uuid.
 * currentContainerId is a field of its own, but each change to it is copied into the parent's
 * field. When the editor mode differs from the last bind, the list is rebuilt from scratch instead
 * of using the normal bind.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import androidx.databinding.ObservableField
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.ui.operation.MultiSelection

class ColumnBlockAdapter(
    val parentAdapter: BlockAdapter,
    var columnParent: BlockResponse,
    var columnBlock: BlockDTO,
) : BlockAdapter(
    parentAdapter.pageId,
    parentAdapter.lifecycleOwner,
    false,
) {
    //editor mode 改变时，需要重新绑定数据源
    private var lastEditorMode: EditorMode? = null

    override var editorMode: EditorMode?

        get() {
            return parentAdapter.editorMode
        }
        set(value) {
            parentAdapter.editorMode = value
        }

    /**
     * Each write logs an error-level entry with an empty message, tagged with the caller, and then
     * forwards the value.
     */
    override var lastContainerId: String?
        get() {
            return parentAdapter.lastContainerId
        }
        set(value) {
            // 调用方的 文件名-方法名 作为日志 tag
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            enqueueLog(LogLevel.E, tag, "")
            parentAdapter.lastContainerId = value
        }

    override val listParentId: String
        get() {
            // A column block without a uuid gives an empty parent id.
            return columnBlock.uuid ?: ""
        }

    override var onInsertBlockListener: (() -> Unit)?
        get() {
            return parentAdapter.onInsertBlockListener
        }
        set(value) {
            parentAdapter.onInsertBlockListener = value
        }

    override var onSpanClickListener: SpanClickListener?
        get() {
            return parentAdapter.onSpanClickListener
        }
        set(value) {
            parentAdapter.onSpanClickListener = value
        }

    override var pageId: String
        get() {
            return parentAdapter.pageId
        }
        set(value) {
            parentAdapter.pageId = value
        }

    /**
     *  保持两个currentContainerId 同步
     */
    override var currentContainerId: ObservableField<String> = super.currentContainerId.apply {
        // Copying runs only from this field into the parent's field; changes made on the parent
        // are not copied back here.
        addOnPropertyChangedCallback(CurrentContainerIdCallback(this, this@ColumnBlockAdapter))
    }

    override var rtToolbar: IEditorToolsBar?
        get() {
            return parentAdapter.rtToolbar
        }
        set(value) {
            parentAdapter.rtToolbar = value
        }

    override val selection: MultiSelection
        get() = parentAdapter.selection

    override fun bindData(isRefresh: Boolean, datas: List<BlockResponse>?, commitCallback: Runnable?) {
        // The first bind never counts as a change, because lastEditorMode starts as null. A later
        // bind counts only when the mode differs from the one seen last time, for example mode A
        // followed by mode B.
        val isChanged = lastEditorMode != null && lastEditorMode != editorMode
        lastEditorMode = editorMode

        if (isChanged) {
            // The list is cleared before the new one is submitted, and then every row is rebound.
            // isRefresh is ignored on this path.
            submitList(null, null)  //先清空数据
            submitList(datas, commitCallback)
            notifyDataSetChanged()
        } else {
            super.bindData(isRefresh, datas, commitCallback)
        }
    }

    override var showDownloadProgress: Boolean
        get() {
            return parentAdapter.showDownloadProgress
        }
        set(value) {
            parentAdapter.showDownloadProgress = value
        }
}
