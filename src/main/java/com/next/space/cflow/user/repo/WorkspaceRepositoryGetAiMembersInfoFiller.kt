package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Hands each AI member list to the repository for further processing under this space.
 */
internal class WorkspaceRepositoryGetAiMembersInfoFiller(private val spaceId: String) :
    Function<List<SpaceAiMembers>, ObservableSource<out List<SpaceAiMembers>>> {
    override fun apply(t: List<SpaceAiMembers>): ObservableSource<out List<SpaceAiMembers>> {
        return WorkspaceRepository.setAiMemberInfo(spaceId, t)
    }
}
