package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads a collapsed page's content (its sub-pages) from the server into the local store, so the
 * tree knows whether it has child pages before it is opened.
 */
internal object DrawerSideFragmentChildPagesPrefetcher : Function<BlockDTO, ObservableSource<out Unit>> {
    override fun apply(block: BlockDTO): ObservableSource<out Unit> {
        return EditorRepository.syncDocInfoToLocal(block.uuid ?: "")
    }
}
