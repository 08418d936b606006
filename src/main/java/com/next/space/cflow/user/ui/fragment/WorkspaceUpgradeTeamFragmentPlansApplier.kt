package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanDTO

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradeTeamFragmentPlansApplier(
    private val fragment: WorkspaceUpgradeTeamFragment
) : Consumer<List<PlanDTO>> {

    /**
     * Plans are stored first, then view objects are rebuilt, and only then is the selection
     * changed, so the selection reads fresh data.
     */
    override fun accept(planList: List<PlanDTO>) {
        fragment.allPlans = planList
        fragment.refreshPlanVOList()
        fragment.changeSelectedPlan()
    }
}
