package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.WorkspaceMemberPO
import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceMemberRepositoryLocalMemberRemover(
    private val spaceId: String,
    private val memberUserId: String
) : Consumer<List<WorkspaceMemberPO>> {

    override fun accept(members: List<WorkspaceMemberPO>) {
        // Stores the list again without that user; if the user is absent, the same list is written
        // back.
        WorkspaceMemberRepository.putMembersToLocal(spaceId, members.filter { it.userId != memberUserId }).subscribe()
    }
}
