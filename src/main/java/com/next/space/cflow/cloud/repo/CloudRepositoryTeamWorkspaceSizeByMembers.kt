package com.next.space.cflow.cloud.repo

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A team workspace gets [TEAM_BYTES_PER_MEMBER] for each member, and at least one member's share.
 */
internal object CloudRepositoryTeamWorkspaceSizeByMembers : Function<List<UserDTO>, ObservableSource<out Long>> {

    /** 100 GB */
    internal const val TEAM_BYTES_PER_MEMBER = 100L * 1024L * 1024L * 1024L

    override fun apply(members: List<UserDTO>): ObservableSource<out Long> =
        Observable.just(members.size.coerceAtLeast(1) * TEAM_BYTES_PER_MEMBER)
}
