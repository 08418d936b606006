/*
 * Paste listener for the pop-up edit text that ignores the paste source. Non-null text goes to
 * BlockPasteOperation's paste-with-actions routine using DefaultSpanClickProcessor, and its result
 * says whether the paste was handled. Null text is reported as not handled.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import com.next.space.cflow.editor.ui.operation.BlockPasteOperation
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.OnPasteListener

class SpannedPropertyHolderPopEditPasteHandler(private val editText: CustomRichEditText) : OnPasteListener {
    override fun onTextPasted(text: CharSequence?, from: OnPasteListener.PastedFrom): Boolean {
        if (text != null) {
            return BlockPasteOperation.tryPasteTextWithActions(editText, null, text, DefaultSpanClickProcessor)
        }
        return false
    }
}
