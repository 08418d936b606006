package com.next.space.cflow.user.router

import kotlin.Pair

import androidx.fragment.app.Fragment

import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.fragment.WorkSpaceTypeFragment
import com.zenrorel.arch.fragment.navigation.findSafeNavController

import io.reactivex.rxjava3.functions.Consumer

/**
 * On workspace creation, selects the new workspace and closes the navigation flow.
 */
internal class UserProviderImplCreatedWorkspaceSelector(private val fragment: WorkSpaceTypeFragment) :
    Consumer<Pair<Fragment, WorkspaceCreateResp>> {
    override fun accept(it: Pair<Fragment, WorkspaceCreateResp>) {
        // Fire-and-forget selection; navigation finishes without waiting for it to complete.
        WorkspaceRepository.select(it.second.uuid).subscribe()
        fragment.findSafeNavController()?.finishNavigation()
    }
}
