package com.next.space.cflow.user.ui.fragment

import kotlin.Pair
import androidx.fragment.app.Fragment
import com.next.space.block.model.FontFormat
import com.next.space.block.model.PageLayoutEnum
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles a fragment result by saving the chosen font or page layout to the selected workspace.
 */
object UserPreferenceCenterFragmentPageStyleResultHandler : Consumer<Pair<Fragment, Any?>> {
    override fun accept(it: Pair<Fragment, Any?>) {
        val result = it.second
        // Any other result type, including null, is ignored.
        if (result is FontFormat) {
            // The update is started here, and its outcome is not passed back to the caller.
            UserProvider.instance.selectWorkspace
                .flatMap { workspace ->
                    WorkspaceRepository.updateSpaceFontStyle(workspace.uuid ?: "", result)
                }.subscribe()
        } else if (result is PageLayoutEnum) {
            UserProvider.instance.selectWorkspace
                .flatMap { workspace ->
                    WorkspaceRepository.updateSpacePageLayout(workspace.uuid ?: "", result)
                }.subscribe()
        }
    }
}
