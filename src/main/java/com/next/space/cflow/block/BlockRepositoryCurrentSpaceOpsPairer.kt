package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the selected workspace's id with the operations to send in it.
 */
internal object BlockRepositoryCurrentSpaceOpsPairer :
    BiFunction<BlockDTO, OpListResult<*>, Pair<String, OpListResult<*>>> {
    override fun apply(workspace: BlockDTO, opResult: OpListResult<*>): Pair<String, OpListResult<*>> =
        (workspace.uuid ?: "") to opResult
}
