package com.next.space.cflow.user.repo

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.io.Serializable

/**
 * After a successful leave, resyncs everything locally; otherwise emits false.
 */
internal object WorkspaceRepositoryLeaveResync : Function<Boolean, ObservableSource<out Serializable>> {
    override fun apply(isLeaveSucceed: Boolean): ObservableSource<out Serializable> {
        return if (isLeaveSucceed)
            WorkspaceRepository.syncAllToLocal()
        else
            Observable.just(false)
    }
}
