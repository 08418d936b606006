package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.displayStatue
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Combines the page path with its collection state.
 */
internal object MenuMoreDialogPathStatusCombiner : BiFunction<List<BlockDTO>, Boolean, Triple<BlockStatus, BlockDTO, Boolean>> {
    override fun apply(
        paths: List<BlockDTO>,
        isCollected: Boolean
    ): Triple<BlockStatus, BlockDTO, Boolean> {
        // paths.last() throws NoSuchElementException on an empty path list, so the path must hold
        // at least the page itself as its last element.
        val displayStatue = paths.displayStatue
        return Triple(displayStatue, paths.last(), isCollected)
    }
}
