package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the plan for the workspace's plan type and reports whether its custom template limit is
 * reached.
 */
internal object WorkspaceRepositoryCustomTemplatesLimitLoader :
    Function<BlockDTO, ObservableSource<out Boolean>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out Boolean> =
        UserProvider.getInstance()
            .getWorkspacePlan(workspace.planType)
            .map(CustomTemplatesLimitChecker(workspace))
}
