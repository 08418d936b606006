/*
 * Maps a workspace to a stream that pairs its first child page with the workspace itself, for use
 * as an RxJava flatMap step.
 */
package com.next.space.cflow.ui

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object NoteActivityFirstPageLoader :
    Function<BlockDTO, ObservableSource<out Pair<BlockDTO?, BlockDTO>>> {
    override fun apply(workSpace: BlockDTO): ObservableSource<out Pair<BlockDTO?, BlockDTO>> {
        val pageId = workSpace.subNodes
        // With no sub-nodes, whether null or an empty list, it emits (null, workspace) at once;
        // otherwise only the first sub-node id is read from the local database and paired with the
        // workspace.
        return if (pageId == null || pageId.isEmpty()) {
            Observable.just(Pair(null, workSpace))
        } else {
            BlockRepository.getNoteInDb(pageId[0]).map { Pair(it, workSpace) }
        }
    }
}
