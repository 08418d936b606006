package com.next.space.cflow.user.repo

import com.next.space.block.model.space.PlanType
import com.next.space.cflow.user.model.WorkspaceCreateReq
import com.next.space.cflow.user.model.WorkspaceCreateResp
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Sends the create request with the derived name and the captured plan type.
 */
internal class WorkspaceRepositoryCreateRequestSender(private val planType: PlanType) :
    Function<String, ObservableSource<out WorkspaceCreateResp>> {
    override fun apply(it: String): ObservableSource<out WorkspaceCreateResp> {
        // The last three request fields stay null here; only the name and plan are supplied.
        return WorkspaceRepository.create(
            WorkspaceCreateReq(
                it,
                planType,
                null,
                null,
                null
            )
        )
    }
}
