package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceRepositoryObserveAiMembersInfoFiller(private val spaceId: String) :
    Function<List<SpaceAiMembers>, ObservableSource<List<SpaceAiMembers>>> {
    /**
     * Each emitted list is filled in through setAiMemberInfo for this space.
     */
    override fun apply(it: List<SpaceAiMembers>): ObservableSource<List<SpaceAiMembers>> {
        return WorkspaceRepository.setAiMemberInfo(spaceId, it)
    }
}
