package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.observable

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

/**监听数据库变更,返回doc 和 他下面的block
 */
class EditorRepositoryMindMapChildChangeReader(private val doc: String) :
    Function<Box<BlockDTO>, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // sample keeps only the latest store change in each 10 ms window, so a burst of writes
        // triggers one reload rather than one per write.
        return box.store.observable().sample(10L, TimeUnit.MILLISECONDS)
            .flatMap(MindMapChildZipper(doc, box))
    }
}
