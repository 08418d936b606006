/*
 * For each incoming class, builds a pair from the doc's note block and its mind-map child list.
 * The block comes from getNoteInDb through EditorRepositoryMindMapDiscussionLoader, and the list
 * is mapped from the box's stream by BlockFindChidrenForMindMapFunction.
 */
package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindChidrenForMindMapFunction
import com.next.space.cflow.editor.utils.toObservable

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**合并block下所有子block
 */
class MindMapChildZipper(
    private val doc: String,
    private val box: Box<BlockDTO>
) :
    Function<Class<*>, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    /**
     * The Class value is ignored and only starts a fresh zip.
     */
    override fun apply(t: Class<*>): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // zip pairs emissions by index, so the nth block meets the nth child list. onErrorComplete
        // turns an error into completion, so a failed load emits nothing.
        return Observable.zip(
            BlockRepository.getNoteInDb(doc).flatMap(EditorRepositoryMindMapDiscussionLoader),
            box.toObservable().map(
                BlockFindChidrenForMindMapFunction(
                    doc
                )
            ),
            ZipBlockWithChildren
        ).onErrorComplete()
    }
}
