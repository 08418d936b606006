package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Swallows any error by completing without items, so subscribers see no selection rather than a
 * failure.
 */
internal object WorkspaceRepositorySelectedErrorToEmpty : Function<Throwable, ObservableSource<out BlockDTO>> {
    override fun apply(it: Throwable): ObservableSource<out BlockDTO> {
        return Observable.empty()
    }
}
