package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal object BaseEditorBlockViewHolderPasteOpListExtractor :
        Function<Pair<OpListResult<BlockDTO>, List<BlockDTO>>, OpListResult<BlockDTO>> {
    override fun apply(it: Pair<OpListResult<BlockDTO>, List<BlockDTO>>): OpListResult<BlockDTO> {
        // Keeps the op list and drops the block list, so later steps never see the pasted blocks.
        return it.first
    }
}
