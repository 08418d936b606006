package com.next.space.cflow.user.repo

import com.next.space.block.model.space.PlanType
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * Side effect after creation: reports the chosen plan type to the tracker; the response itself is
 * not read.
 */
internal class WorkspaceRepositoryPlanTypeChoiceTracker(private val planType: PlanType) :
    Consumer<WorkspaceCreateResp> {
    override fun accept(t: WorkspaceCreateResp) {
        val json = JSONObject().apply {
            // Only the plan type value is recorded under space_type.
            put("space_type", planType.value)
        }
        DataTrackerUtils.trackEvent("choose_space", json)
    }
}
