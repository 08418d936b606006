package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanDTO

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradePersonalFragmentPlansApplier(private val fragment: WorkspaceUpgradePersonalFragment) :
    Consumer<List<PlanDTO>> {
    /**
     * Plans must be stored before the refresh, which reads allPlans.
     */
    override fun accept(planList: List<PlanDTO>) {
        fragment.allPlans = planList
        fragment.refreshPlanVOList()
    }
}
