package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.WorkspaceCreateReq
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * Tracks creation using the full request, including industry, size and use-case fields.
 */
internal class WorkspaceRepositoryCreateRequestTracker(private val request: WorkspaceCreateReq) :
    Consumer<WorkspaceCreateResp> {
    override fun accept(t: WorkspaceCreateResp) {
        val json = JSONObject().apply {
            put("space_type", request.planType.value)
            // space_version reuses the plan type value, the same value as space_type.
            put("space_version", request.planType.value)
            put("space_profession", request.industry)
            put("space_scale", request.size)
            put("space_usecase", request.scene)
        }
        DataTrackerUtils.trackEvent("choose_space", json)
    }

}
