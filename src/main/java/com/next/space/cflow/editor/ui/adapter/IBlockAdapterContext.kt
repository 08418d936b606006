/*
 * Declares the shared state that an editor block adapter exposes: the page and container ids,
 * download progress display, editor mode and multi-selection, a span click listener, the rich text
 * toolbar, and a callback for block insertion. Some members are read-only; the rest can be
 * replaced by any holder of the context.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import androidx.databinding.ObservableField
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.ui.operation.MultiSelection

/**
 * Every member is nullable except pageId, currentContainerId and showDownloadProgress; only
 * currentContainerId is observable for changes.
 */
interface IBlockAdapterContext {
    var pageId: String
    var currentContainerId: ObservableField<String>
    /**
     * Read-only here; only the implementing class decides its value.
     */
    val listParentId: String?
    var lastContainerId: String?
    var showDownloadProgress: Boolean

    /**
     * Null when no mode has been set.
     */
    var editorMode: EditorMode?
    val selection: MultiSelection?

    var onSpanClickListener: SpanClickListener?
    var rtToolbar: IEditorToolsBar?

    var onInsertBlockListener: (() -> Unit)?
}
