/*
 * Builds the single capacity-purchase card for a workspace, in the same way as the AI pager
 * fragment. newInstance copies the base pager's argument bundle. getCards matches plan details to
 * the workspace's current plan type and hands them to buildCard. buildCard passes true as the
 * embedded page's second argument, falls back to CAPACITY as the purchase source, and ends the
 * card with three flags instead of one.
 */
package com.next.space.cflow.user.ui.fragment

import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.getDisplayTitle

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromWorkspace
import com.next.space.cflow.user.model.SpaceUpCard
import com.next.space.kmm.entity.getDisplayName
import com.next.space.kmm_resources.R
import com.zenrorel.application.getApplicationContext

//资源购买cards
class WorkspaceUpgradePagerCapacityFragment : WorkspaceUpgradePagerFragment() {
    companion object {
        fun newInstance(spaceId: String, payFrom: PayFrom, selectPlansId: String?): WorkspaceUpgradePagerFragment {
            val fragment = WorkspaceUpgradePagerCapacityFragment()
            // Only the bundle from the base factory is kept, so the base class's argument keys
            // stay the single source for payFrom and selectPlansId.
            fragment.arguments = WorkspaceUpgradePagerFragment.newInstance(spaceId, payFrom, selectPlansId).arguments
            return fragment
        }
    }

    /**
     * With no plan details of the workspace's plan type, details is null and the card gets an
     * empty plan name.
     */
    override fun getCards(space: BlockDTO, planDetails: List<PlanDetails>): List<SpaceUpCard> {
        return listOf(
            buildCard(
                space,
                planDetails.find { it.planType == space.planType },
                space.getDisplayTitle(),
                MixedIconDrawable.fromWorkspace(space),
                this, PlanType.PERSONAL,
                getApplicationContext().getString(R.string.buy_space_capacity)
            )
        )
    }

    /**
     * The caller passes this as fragment, PERSONAL as type and the capacity-purchase string as
     * dialogTitle.
     */
    private fun buildCard(
        dto: BlockDTO,
        details: PlanDetails?,
        spaceName: String,
        drawable: Drawable,
        fragment: WorkspaceUpgradePagerCapacityFragment,
        type: PlanType,
        dialogTitle: String,
    ): SpaceUpCard {
        // The !! on planType throws for a workspace without a plan; a null uuid gives an empty id,
        // and a null payFrom defaults to CAPACITY.
        return SpaceUpCard(
            dto.planType!!,
            details?.planType?.getDisplayName() ?: "",
            spaceName,
            drawable,
            type, "",
            dialogTitle,
            WorkspaceUpgradeAIFragment.newInstance(dto.uuid ?: "", true, fragment.payFrom ?: PayFrom.CAPACITY, fragment.selectPlansId), false, true, true)
    }
}
