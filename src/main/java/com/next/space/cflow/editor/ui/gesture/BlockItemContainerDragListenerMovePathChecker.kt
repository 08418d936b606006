package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Checks a drag target's path before a move; when checkSelfTarget is set, dropping onto a block
 * whose path contains the source is refused.
 */
class BlockItemContainerDragListenerMovePathChecker(
    val targetUuid: String,
    val checkSelfTarget: Boolean,
    val listener: BlockItemContainerDragListener,
    val sourceUuid: String,
) : Function<Box<BlockDTO>, Unit> {
    override fun apply(box: Box<BlockDTO>) {
        val list = BlockFindPathDbFunction(targetUuid).apply(box)
        // If the source appears among the blocks returned for the target's path, the move would
        // nest a block under itself, so it throws with a localized message.
        if (checkSelfTarget) {
            list
                .firstOrNull { it.uuid == sourceUuid }
                ?.let { throw RuntimeException(applicationContext.getString(R.string.cant_move)) }
        }
        // Runs for every drop that passes the self check, receiving the same path list.
        listener.checkSyncContainer(
            box,
            list,
            sourceUuid
        )
    }
}
