package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair
import kotlin.Triple

/**
 * 工作空间计划加载器
 * 加载Space的计划信息
 */
internal object WorkspaceGuestsFragmentPlanDetailsLoader : Function<Pair<String, BlockDTO>, ObservableSource<out Triple<String, BlockDTO, PlanDetails>>> {
    /**
     * Keeps the incoming string and space block, and adds the plan details fetched for the block's
     * planType. One triple is emitted per plan emission.
     */
    override fun apply(it: Pair<String, BlockDTO>): ObservableSource<out Triple<String, BlockDTO, PlanDetails>> {
        return UserProvider.getInstance()
            .getWorkspacePlan(it.second.planType)
            .map { details -> Triple(it.first, it.second, details) }
    }
}
