package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.WorkspaceMemberDTO
import com.next.space.cflow.user.model.toWorkspaceMemberPO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceMemberRepositoryMembersAndUsersSaver(
    private val spaceId: String
) : Function<List<WorkspaceMemberDTO>, ObservableSource<out List<WorkspaceMemberDTO>>> {

    /**
     * Writes members and their users in parallel; zip waits for both and emits the original DTO
     * list, failing if either write fails.
     */
    override fun apply(members: List<WorkspaceMemberDTO>): ObservableSource<out List<WorkspaceMemberDTO>> =
        Observable.zip(
            WorkspaceMemberRepository.putMembersToLocal(spaceId, members.map(WorkspaceMemberDTO::toWorkspaceMemberPO)),
            UserRepository.putUsers(members.map(WorkspaceMemberDTO::user)),
            ::Pair
        ).map { members }

}
