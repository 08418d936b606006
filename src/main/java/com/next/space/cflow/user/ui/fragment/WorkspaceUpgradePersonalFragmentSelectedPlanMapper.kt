package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.model.PersonalPlanVO

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal object WorkspaceUpgradePersonalFragmentSelectedPlanMapper : Function<Pair<Int, PersonalPlanVO>, PersonalPlanVO> {
    /**
     * Drops the Int and keeps only the plan.
     */
    override fun apply(it: Pair<Int, PersonalPlanVO>): PersonalPlanVO {
        return it.second
    }
}
