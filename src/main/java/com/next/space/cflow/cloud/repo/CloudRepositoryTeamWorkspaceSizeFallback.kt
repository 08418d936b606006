package com.next.space.cflow.cloud.repo

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Without the member list the team workspace counts as one member.
 */
internal object CloudRepositoryTeamWorkspaceSizeFallback : Function<Throwable, ObservableSource<out Long>> {
    override fun apply(it: Throwable): ObservableSource<out Long> =
        Observable.just(CloudRepositoryTeamWorkspaceSizeByMembers.TEAM_BYTES_PER_MEMBER)
}
