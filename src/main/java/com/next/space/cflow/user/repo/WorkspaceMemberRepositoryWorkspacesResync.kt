package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.WorkspaceMemberDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Refreshes the workspace list too, since a role change can affect it, and emits the unchanged
 * member list afterwards.
 */
internal object WorkspaceMemberRepositoryWorkspacesResync : Function<List<WorkspaceMemberDTO>, ObservableSource<out List<WorkspaceMemberDTO>>> {
    // Syncs the workspaces, then passes the member list on
    override fun apply(list: List<WorkspaceMemberDTO>) = WorkspaceRepository.syncAllToLocal()
        .map { list }

}
