package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Submits a create op for the new block in the current space, tied to the given node's id.
 */
internal class TreeViewFragmentNodeBlockCreateSubmitter(
    private val node: NodeModel<BlockDTO>
) : Function<BlockDTO, ObservableSource<out TransactionResult<BlockDTO>>> {
    override fun apply(newBlock: BlockDTO): ObservableSource<out TransactionResult<BlockDTO>> {
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.createBlockOp(newBlock, true, node.nodeId)
        )
    }
}
