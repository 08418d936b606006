package com.next.space.cflow.user.ui.fragment

import android.project.com.editor_provider.model.isContainsSelf

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.WorkspaceRepository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

import retrofit2.CacheType

object WorkspaceDetailsFragmentPlanInfoLoader :
    Function<Pair<String?, BlockDTO>,
            ObservableSource<out Triple<Pair<WorkspaceCapacity,
                    CharSequence>, PlanDetails,
                    SpacePlanDTO>>> {
    /**
     * Loads plan info only when the workspace contains the given key; otherwise it completes
     * empty.
     */
    override fun apply(pair: Pair<String?, BlockDTO>): ObservableSource<out Triple<Pair<WorkspaceCapacity,
            CharSequence>, PlanDetails, SpacePlanDTO>> {
        val (key, workspace) = pair
        return if (workspace.isContainsSelf(key)) {
            // Waits for all three sources to emit once, then re-emits whenever any changes. Cached
            // values are served first, and capacity and plan caches last two days, which is
            // 172800000 ms.
            Observable.combineLatest(
                WorkspaceRepository.getCapacityText(
                    workspace.uuid ?: "", CacheType.firstCache, TimeUnit.DAYS.toMillis(2)
                ),
                UserProvider.instance.getWorkspacePlan(workspace.planType, CacheType.firstCache),
                WorkspaceRepository.getPlan(
                    workspace.uuid ?: "", CacheType.firstCache, TimeUnit.DAYS.toMillis(2)
                )
            ) { capacityText, planDetails, spacePlan ->
                Triple(capacityText, planDetails, spacePlan)
            }.distinctUntilChanged()
        } else {
            // Completes with no value, so the plan UI isn't updated for a workspace the key isn't
            // part of.
            Observable.empty()
        }
    }
}
