package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.PlanListDTO

import io.reactivex.rxjava3.functions.Function

internal class WorkspaceUpgradePersonalFragmentPlansByPaymentType(private val fragment: WorkspaceUpgradePersonalFragment) :
    Function<PlanListDTO, List<PlanDTO>> {
    /**
     * Keeps only plans matching the fragment's current payment type. A null list yields an empty
     * list, never null.
     */
    override fun apply(planList: PlanListDTO): List<PlanDTO> = planList.list
        ?.filter { planDTO -> planDTO.paymentType == fragment.paymentType }
        ?: emptyList()
}
