package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.span.SpanClickListener
import com.next.space.cflow.editor.ui.operation.BlockPasteOperation
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.OnPasteListener

/**
 * Routes text pasted into a table cell through the block paste operation, so pasted content gets
 * span click handling.
 */
class EditorItemViewHolderSimpleTableRowBaseCellPasteListener(private val richText: CustomRichEditText) : OnPasteListener {

    override fun onTextPasted(text: CharSequence?, from: OnPasteListener.PastedFrom): Boolean {
        // Null pasted text returns false, so the paste counts as not handled.
        return text?.let {
            BlockPasteOperation.tryPasteTextWithActions(richText, null, it, DefaultSpanClickProcessor as SpanClickListener)
        } ?: false
    }
}
