package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.zenrorel.application.applicationContext

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

import com.next.space.cflow.resources.R

/**
 * 检查拖动的大纲项目是否可以移动
 */
internal class DrawerSideItemDragListenerMovePathChecker(
    val targetUuid: String,
    val checkSelfTarget: Boolean,
    val sourceUuid: String,
) : Function<Box<BlockDTO>, Unit> {
    @Throws(Throwable::class)
    override fun apply(box: Box<BlockDTO>) {
        val path = BlockFindPathDbFunction(targetUuid).apply(box)
        // A path from the target that contains the source means the target lies under the source,
        // so the move would nest the source inside itself. This check runs only when
        // checkSelfTarget is set, and an empty path always passes.
        if (checkSelfTarget && path.firstOrNull { it.uuid == sourceUuid } != null) {
            throw RuntimeException(
                applicationContext.getString(R.string.cant_move)
            )
        }
    }
}
