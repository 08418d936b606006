package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Attaches the captured block data to the block carried in each op-list result before it is passed
 * on.
 */
internal class ExportPdfAnnotationFragmentBlockDataAttacher(val data: BlockDataDTO) : Consumer<OpListResult<BlockDTO>> {
    override fun accept(it: OpListResult<BlockDTO>) {
        it.t.data = data
    }
}
