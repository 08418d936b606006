package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.loadSubNodeStartTime
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.objectbox.observable

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

/**
 * Re-reads the doc block and its editor children on store changes, at most one read per 100 ms.
 */
internal class EditorRepositoryDocChildChangeReader(private val doc: String) : Function<Box<BlockDTO>, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        return box.store
            .observable()
            .sample(100L, TimeUnit.MILLISECONDS)
            .flatMap {
                // Both reads must emit for a pair; the trace records the child count. A failed
                // read completes the inner stream quietly, so the outer observer stays subscribed.
                AnrDiagnostics.trace(
                    Observable.zip(
                        BlockRepository.getNoteInDb(doc).doOnNext { it.loadSubNodeStartTime = System.currentTimeMillis() },
                        box.toObservable().map(BlockFindChidrenForEditorDbFunction(doc)),
                        { block: BlockDTO, children: List<BlockDTO> -> block to children }
                    ),
                    "block-db-change-read"
                ) { it.second.size }.onErrorComplete()
            }
    }
}
