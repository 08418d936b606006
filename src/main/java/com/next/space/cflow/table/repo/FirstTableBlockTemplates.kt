/*
 * Maps a list of blocks to the template blocks of its first element, serving as an RxJava flatMap
 * function.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FirstTableBlockTemplates :
    Function<List<BlockDTO>, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(it: List<BlockDTO>): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        return when {
            // An empty list completes at once with no items, so first() is never called on it.
            it.isEmpty() -> Observable.empty()
            else -> TableRepository.getTableTemplateBlocks(it.first().uuid ?: "")
        }
    }
}
