package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockHandleDeletedThoroughStateFunction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class EditorRepositoryMindMapDocErrorFallback(
    private val doc: String,
) : Function<Throwable, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {

    override fun apply(it: Throwable): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // The deleted-state handler sees the error first; the local mind-map copy is read only if
        // it emits.
        return Observable
            .just(it)
            .flatMap(BlockHandleDeletedThoroughStateFunction(doc))
            .flatMap { EditorRepository.getMindMapDocInfoInDb(doc) }
    }
}
