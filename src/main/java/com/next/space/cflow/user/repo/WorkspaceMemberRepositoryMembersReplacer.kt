package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.WorkspaceMembersPO
import io.objectbox.BoxStore
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a workspace's member list to the replacement of its stored members, done inside one
 * ObjectBox transaction.
 */
internal class WorkspaceMemberRepositoryMembersReplacer(
    private val putMembers: (BoxStore) -> Unit
) : Function<WorkspaceMembersPO, ObservableSource<out Unit>> {

    // Clears the workspace's stored members and calls putMembers in one transaction
    override fun apply(workspace: WorkspaceMembersPO): ObservableSource<out Unit> =
        WorkspaceMemberRepository.getMemberBox().map { box ->
            box.store.callInTx {
                // Skips the remove call when there are no old members, so an empty list only runs
                // putMembers.
                if (workspace.members.isNotEmpty())
                    box.remove(workspace.members)
                putMembers.invoke(box.store)
            }
        }

}
