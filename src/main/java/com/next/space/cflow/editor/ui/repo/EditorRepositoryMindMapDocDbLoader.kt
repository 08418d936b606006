package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class EditorRepositoryMindMapDocDbLoader(
    private val doc: String,
) : Function<Unit, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {

    override fun apply(it: Unit): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // Long.MAX_VALUE as the limit loads all mind-map child nodes.
        return EditorRepository.getMindMapDocInfoInDb(doc, Long.MAX_VALUE)
    }
}
