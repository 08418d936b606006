package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.model.SpaceAiMembers_
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceRepositoryAiMembersQueryObserver(private val spaceId: String) :
    Function<Box<SpaceAiMembers>, ObservableSource<List<SpaceAiMembers>>> {
    /**
     * Matches spaceId exactly, so ids differing only in letter case are treated as different
     * spaces.
     */
    override fun apply(box: Box<SpaceAiMembers>): ObservableSource<List<SpaceAiMembers>> =
        RxQuery.observable(
            box.query()
                .equal(SpaceAiMembers_.spaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
        )
}
