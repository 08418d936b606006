package com.next.space.cflow.user.ui.fragment

import kotlin.Pair
import androidx.fragment.app.Fragment
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer

internal class WorkSpaceSwitchBottomDialogFragmentCreatedWorkspaceSelector(
    private val fragment: WorkSpaceTypeFragment
) : Consumer<Pair<Fragment, WorkspaceCreateResp>> {
    override fun accept(it: Pair<Fragment, WorkspaceCreateResp>) {
        // The selection request is fire-and-forget: it is subscribed with no error handler, and
        // navigation finishes without waiting for it.
        WorkspaceRepository.select(it.second.uuid).subscribe()
        fragment.findSafeNavController()?.finishNavigation()
    }
}
