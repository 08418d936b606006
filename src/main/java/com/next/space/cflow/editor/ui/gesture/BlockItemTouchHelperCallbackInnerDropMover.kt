package com.next.space.cflow.editor.ui.gesture

import android.app.Application
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 移动会导致同步块嵌套时抛出异常，否则把source移动到target下
 */
internal class BlockItemTouchHelperCallbackInnerDropMover(private val source: BlockDTO, private val target: BlockDTO) :
    Function<Boolean, ObservableSource<out Boolean>> {
    /**
     * The flag comes from the sync-container check; true aborts the stream with a localized error.
     */
    override fun apply(it: Boolean): ObservableSource<out Boolean> {
        if (it) {
            throw RuntimeException(getApplicationContext().getString(R.string.synchronized_block_cannot_be_moved_into_synchronized_block))
        }
        // Null uuids become empty strings; the two nulls leave the position inside the target to
        // the repository.
        return BlockRepository.moveBlock(source.uuid ?: "", target.uuid ?: "", null, null)
    }
}
