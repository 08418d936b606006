package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.WorkspaceMemberDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the Boolean result and reloads the space's members from the source into local storage.
 */
internal class WorkspaceMemberRepositoryMembersResync(private val spaceId: String) : Function<Boolean, ObservableSource<out List<WorkspaceMemberDTO>>> {
    override fun apply(it: Boolean) = WorkspaceMemberRepository.syncAllToLocal(spaceId)
}
