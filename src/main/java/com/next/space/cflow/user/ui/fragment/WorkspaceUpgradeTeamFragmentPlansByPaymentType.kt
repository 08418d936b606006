package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.PlanListDTO

import io.reactivex.rxjava3.functions.Function

internal class WorkspaceUpgradeTeamFragmentPlansByPaymentType(
    private val fragment: WorkspaceUpgradeTeamFragment,
    private val space: BlockDTO
) : Function<PlanListDTO, List<PlanDTO>> {

    override fun apply(planList: PlanListDTO): List<PlanDTO> {
        // Keeps only plans matching the fragment's payment type. A TEAM space also keeps only
        // TEAM-type plans, while other spaces keep every type. A null list gives an empty result.
        return planList.list?.filter { plan ->
            plan.paymentType == fragment.paymentType &&
                    (if (space.planType == PlanType.TEAM)
                        plan.spaceType == PlanType.TEAM.value
                    else true)
        } ?: emptyList()
    }
}
