/*
 * Records each received plan's maximum people count in WorkspaceRepository's shared map, under the
 * plan type fixed at construction.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.SpacePlanDTO

import io.reactivex.rxjava3.functions.Consumer

internal class PlanMaxPeopleRecorder(private val planType: PlanType?) :
    Consumer<SpacePlanDTO> {
    override fun accept(t: SpacePlanDTO) {
        val maxPeople = t.maxPeople
        // If the plan type or the count is missing, any earlier entry is left as it was.
        if (planType == null || maxPeople == null) return
        WorkspaceRepository.maxPeoples[planType] = maxPeople
    }
}
