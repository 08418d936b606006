package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the footer block to its create operation.
 */
internal object NoteFragmentFooterBlockCreateOp : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(it)
    }
}
