package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

/**
 * True when any child is a sync container; an empty list gives false.
 */
internal object BlocksBatchOperationSyncContainerChecker : Function<List<BlockDTO>, Boolean> {
    override fun apply(children: List<BlockDTO>): Boolean {
        return children.any { it.type == BlockType.SYNC_CONTAINER }
    }
}
