package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Submits a plain create op for the block, with no target node id.
 */
internal object TreeViewFragmentSubBlockCreateSubmitter :
    Function<BlockDTO, ObservableSource<out TransactionResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out TransactionResult<BlockDTO>> {
        return BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.createBlockOp(it))
    }
}
