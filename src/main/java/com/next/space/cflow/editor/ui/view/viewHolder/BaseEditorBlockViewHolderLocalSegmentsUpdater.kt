package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.editor.ui.common.toListOrEmpty
import android.project.com.editor_provider.model.toTitle
import android.text.Editable
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import io.reactivex.rxjava3.functions.Consumer

internal class BaseEditorBlockViewHolderLocalSegmentsUpdater(
        private val blockDTO: BlockDTO,
        private val editable: Editable,
) : Consumer<OpListResult<Unit>> {
    override fun accept(it: OpListResult<Unit>) {
        // A null type maps to Long.MAX_VALUE so it misses the caption map and is treated as
        // segment text.
        if (blockTypeSupportCaptionMap.containsKey(blockDTO.type?.value ?: Long.MAX_VALUE)) {
            // Caption blocks keep their title unchanged; only the caption is replaced.
            blockDTO.data?.caption = SpanDataParser.parseToServiceData(editable)
        } else {
            blockDTO.data?.segments = SpanDataParser.parseToServiceData(editable).toListOrEmpty()
            // The title is rebuilt from the new segments so it matches the edited text.
            blockDTO.title = blockDTO.data?.segments.toTitle()
        }
    }
}
