package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.OpenPageRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a block to the stream of ids from its open-page history.
 */
internal object DrawerSideFragmentPageHistoryLoader : Function<BlockDTO, ObservableSource<out List<String>>> {
    /**
     * A null uuid is passed as an empty string rather than as null.
     */
    override fun apply(it: BlockDTO) = OpenPageRepository.observerHistory(it.uuid.orEmpty())
}
