package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Yields true only when the move would nest sync blocks: the target path holds a sync container or
 * reference and the source subtree holds one too.
 */
internal class BlockItemTouchHelperCallbackSyncNestingChecker(
    private val targetUuid: String,
    private val sourceUuid: String,
) : Function<Box<BlockDTO>, Boolean> {

    override fun apply(it: Box<BlockDTO>): Boolean {

        //判断目标节点的parent parent不能有同步容器
        val checkTargetHasSyncContainer = BlockFindPathDbFunction(
            targetUuid
        ).apply(it)
            .filter { !it.isNavPage }
            .indexOfFirst { it.type == BlockType.SYNC_CONTAINER || it.type == BlockType.SYNC_REFERENCE } >= 0

        //移动节点，子级不能有同步容器
        val checkSourceChildHasSyncContainer = BlockFindChidrenForEditorDbFunction(
            sourceUuid
        ).apply(it)
            .indexOfFirst { it.type == BlockType.SYNC_CONTAINER || it.type == BlockType.SYNC_REFERENCE } >= 0

        // Both checks must hold; a sync block on only one side still allows the move.
        return checkTargetHasSyncContainer && checkSourceChildHasSyncContainer
    }
}
