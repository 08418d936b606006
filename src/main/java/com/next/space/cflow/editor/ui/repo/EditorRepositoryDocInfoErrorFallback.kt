package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockHandleDeletedThoroughStateFunction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class EditorRepositoryDocInfoErrorFallback(private val doc: String) : Function<Throwable, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {

    override fun apply(it: Throwable): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // Runs the error through the deleted-state handler first; only if that emits does it fall
        // back to the locally stored document.
        return Observable
            .just(it)
            .flatMap(BlockHandleDeletedThoroughStateFunction(doc))
            .flatMap { EditorRepository.getDocInfoInDb(doc) }
    }
}
