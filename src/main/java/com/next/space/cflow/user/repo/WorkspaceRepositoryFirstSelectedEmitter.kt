package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object WorkspaceRepositoryFirstSelectedEmitter :
    Function<List<BlockDTO>, ObservableSource<BlockDTO>> {
    /**
     * An empty selection emits nothing, so downstream waits instead of getting a null workspace.
     */
    override fun apply(list: List<BlockDTO>): ObservableSource<BlockDTO> =
        if (list.isEmpty()) Observable.empty() else Observable.just(list.first())
}
