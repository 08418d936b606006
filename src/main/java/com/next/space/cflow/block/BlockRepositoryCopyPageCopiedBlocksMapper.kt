package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.Node
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositoryCopyPageCopiedBlocksMapper :
    Function<List<Node<BlockDTO>>, List<BlockDTO>> {
    override fun apply(it: List<Node<BlockDTO>>): List<BlockDTO> {
        // Nodes with no copy are skipped, so the result may be shorter than the input.
        return it.mapNotNull {
            it.copyOfCurrent
        }
    }

}
