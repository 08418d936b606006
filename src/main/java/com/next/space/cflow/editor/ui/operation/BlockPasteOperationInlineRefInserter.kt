package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.LinkClickMovementMethod
import android.widget.EditText
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.editor.ui.widget.spans.insertAsBlockSpan
import io.reactivex.rxjava3.functions.Consumer

/**
 * Inserts the segment as a block span at the current cursor of editText.
 */
internal class BlockPasteOperationInlineRefInserter(private val editText: EditText) :
    Consumer<SegmentDTO> {
    override fun accept(segment: SegmentDTO) {
        editText.editableText?.insertAsBlockSpan(
            editText,
            segment,
            editText.selectionStart
        )
        // 为了支持点击
        if (editText.movementMethod !== LinkClickMovementMethod.getInstance()) {
            editText.movementMethod = LinkClickMovementMethod.getInstance()
        }

    }
}
