package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Wraps the synchronous lookup so a missing workspace completes empty instead of emitting null.
 */
internal class WorkspaceRepositoryWorkspaceFinder(private val spaceId: String) :
    Function<Box<BlockDTO>, ObservableSource<out BlockDTO>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out BlockDTO> {
        return WorkspaceRepository.getWorkspaceSync(box, spaceId)?.let {
            Observable.just(it)
        } ?: Observable.empty()
    }
}
