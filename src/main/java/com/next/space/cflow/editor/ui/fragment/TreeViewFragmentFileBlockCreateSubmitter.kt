package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Submits the creation of the new block under the captured node in the current space.
 */
internal class TreeViewFragmentFileBlockCreateSubmitter(
    private val node: NodeModel<BlockDTO>,
) : Function<BlockDTO, ObservableSource<out TransactionResult<BlockDTO>>> {
    override fun apply(
        newBlock: BlockDTO,
    ): ObservableSource<out TransactionResult<BlockDTO>> =
        with(BlockRepository) {
            // The new block is created inside the captured node's id.
            // submitAsCurrentSpaceTransArgs, from BlockRepository in the with scope, sends it in
            // the current space.
            BlockSubmit.createBlockOp(
                newBlock,
                true,
                node.nodeId,
            ).submitAsCurrentSpaceTransArgs()
        }
}
