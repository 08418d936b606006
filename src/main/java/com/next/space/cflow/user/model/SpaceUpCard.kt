package com.next.space.cflow.user.model

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.next.space.block.model.space.PlanType

/**
 * One card of the workspace upgrade pager: the space as it is (planType, planTypeName, spaceName,
 * iconDrawable), the plan it is upgraded to (upPlanType, upPlanTypeName), the title shown while
 * the card is selected and the page fragment that sells it. isAi picks the AI card colours;
 * hideTitleRightBtn hides the activation-code button of the title bar; isCapacity marks a card
 * that buys space capacity instead of a plan.
 */
data class SpaceUpCard(
    val planType: PlanType,
    val planTypeName: String,
    val spaceName: String,
    val iconDrawable: Drawable,
    val upPlanType: PlanType,
    val upPlanTypeName: String,
    val dialogTitle: String,
    val fragment: Fragment,
    val isAi: Boolean = false,
    val hideTitleRightBtn: Boolean = false,
    val isCapacity: Boolean = false,
)
