package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.model.Node
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryCopyPageTransactionSubmitter(private val extraOps: List<OperationDTO>?) :
    Function<OpUtils.LocalCopyResult, ObservableSource<out List<Node<BlockDTO>>>> {

    override fun apply(it: OpUtils.LocalCopyResult): ObservableSource<out List<Node<BlockDTO>>> {

        val (ops, ret, parentNodes, spaceNode) = it
        val spaceId = spaceNode.uuid.orEmpty()
        // Extra operations are appended to the copy operations so both go in one transaction.
        val operations = ops.toMutableList().apply {
            extraOps?.let { addAll(it) }
        }
        val dto = TransactionDTO(operations = operations, spaceId = spaceId)
        // The transaction is submitted without an undo record (as undo/redo transactions are).
        return with(BlockRepository) {
            mutableListOf(dto).submitTransaction(true, false, isUndoRedo = true)
        }.let {
                // Parent nodes also need a server-side page copy, so the result is emitted only
                // after copyPageServer finishes.
                if (parentNodes.isNotEmpty()) {
                    it.flatMap {
                        BlockRepository.copyPageServer(parentNodes.map {
                            // Every parent node is assumed to have copyOfCurrent set here; a null
                            // would throw.
                            it.current to it.copyOfCurrent!!
                        })
                            .map {
                                ret
                            }
                    }
                } else {
                    it.map {
                        ret
                    }
                }
            }
    }

}
