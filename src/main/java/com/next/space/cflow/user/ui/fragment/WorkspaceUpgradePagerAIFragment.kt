/*
 * Builds the single upgrade card shown for a workspace. newInstance reuses the base pager's
 * argument bundle. getCards pairs the workspace block with the plan details that match its current
 * plan type and passes them to buildCard. buildCard packs the card fields and a
 * WorkspaceUpgradeAIFragment page that gets the workspace id and the purchase source.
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
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.model.SpaceUpCard
import com.next.space.kmm.entity.getDisplayName
import com.zenrorel.application.getApplicationContext

class WorkspaceUpgradePagerAIFragment : WorkspaceUpgradePagerFragment() {
    companion object {
        fun newInstance(spaceId: String, payFrom: PayFrom, selectPlansId: String?): WorkspaceUpgradePagerFragment {
            val fragment = WorkspaceUpgradePagerAIFragment()
            // The base factory builds the argument bundle and only that bundle is kept, so payFrom
            // and selectPlansId are read back from the same keys the base class defines.
            fragment.arguments = WorkspaceUpgradePagerFragment.newInstance(spaceId, payFrom, selectPlansId).arguments
            return fragment
        }
    }

    /**
     * find returns the first entry whose plan type equals the workspace's plan type, or null when
     * none does, which later leaves the plan name empty.
     */
    override fun getCards(space: BlockDTO, planDetails: List<PlanDetails>): List<SpaceUpCard> {
        return listOf(
            buildCard(
                space,
                planDetails.find { it.planType == space.planType },
                space.getDisplayTitle(),
                MixedIconDrawable.fromWorkspace(space),
                this, PlanType.PERSONAL,
                getApplicationContext().getString(R.string.workspaceupgradepageraifragment_1685450927680_1)
            )
        )
    }

    /**
     * At the only shown call, fragment is this and type is PERSONAL.
     */
    private fun buildCard(
        dto: BlockDTO,
        details: PlanDetails?,
        spaceName: String,
        drawable: Drawable,
        fragment: WorkspaceUpgradePagerAIFragment,
        type: PlanType,
        dialogTitle: String,
    ): SpaceUpCard {
        // dto.planType!! throws when the workspace has no plan type; a null uuid becomes an empty
        // id, and a missing payFrom falls back to FILE.
        return SpaceUpCard(
            dto.planType!!,
            details?.planType?.getDisplayName() ?: "",
            spaceName, 
            drawable,
            type,
            getApplicationContext().getString(R.string.workspaceupgradepageraifragment_1685450927680_0),
            dialogTitle,
            WorkspaceUpgradeAIFragment.newInstance(dto.uuid ?: "", false, fragment.payFrom ?: PayFrom.FILE, fragment.selectPlansId),
            true
        )
    }
}
