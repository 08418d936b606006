package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.model.PersonalPlanVO

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

/**
 * Keeps only the plan and drops the Int paired with it.
 */
internal object WorkspaceUpgradeAIFragmentSelectedPlanMapper : Function<Pair<Int, PersonalPlanVO>, PersonalPlanVO> {
    override fun apply(it: Pair<Int, PersonalPlanVO>): PersonalPlanVO = it.second
}
