package com.next.space.cflow.editor.ui.gesture

import android.app.Application
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 移动会导致同步块嵌套时抛出异常，否则按缩进计算移动位置
 */
internal class BlockItemTouchHelperCallbackIndentDropMover(
    private val source: BlockDTO, private val target: BlockDTO, private val willLocationIndent: Int,
    private val dropLine: Int,
) : Function<Boolean, ObservableSource<out Boolean>> {
    /**
     * The same nesting guard as the plain drop, but here the position comes from the indent of the
     * drop.
     */
    override fun apply(it: Boolean): ObservableSource<out Boolean> {
        if (it) {
            throw RuntimeException(getApplicationContext().getString(R.string.synchronized_block_cannot_be_moved_into_synchronized_block))
        }
        // The box is fetched first so the indent math can walk parent links in the database.
        return BlockRepository.getBox()
            .flatMap { DropMoveBoxFunction(source, target, willLocationIndent, dropLine).apply(it) }
    }

}
