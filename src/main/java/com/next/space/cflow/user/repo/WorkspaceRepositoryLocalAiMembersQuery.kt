package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.model.SpaceAiMembers_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceRepositoryLocalAiMembersQuery(private val spaceId: String) :
    Function<Box<SpaceAiMembers>, List<SpaceAiMembers>> {
    /**
     * A one-off query run synchronously, unlike the observing variant, with a case-sensitive
     * spaceId match.
     */
    override fun apply(box: Box<SpaceAiMembers>): List<SpaceAiMembers> =
        box.query()
            .equal(SpaceAiMembers_.spaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
}
