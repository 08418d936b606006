package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the blocks for the given ids from the database.
 */
internal object DrawerSideFragmentRecentPagesLoader : Function<List<String>, ObservableSource<out List<BlockDTO>>> {
    /**
     * Keeps only NORMAL blocks and at most the first five, e.g. eight normal results give five.
     */
    override fun apply(ids: List<String>) = BlockRepository.getNotesInDb(ids).map { list: List<BlockDTO> ->
        list.filter { it.status == BlockStatus.NORMAL }.take(5)
    }
}
