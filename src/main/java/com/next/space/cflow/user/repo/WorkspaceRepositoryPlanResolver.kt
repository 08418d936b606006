package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.provider.model.isFree
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import retrofit2.CacheType

/**
 * Resolves the plan for a workspace block, from the shared member-limit cache or the server.
 */
internal class WorkspaceRepositoryPlanResolver(
    private val spaceId: String,
    private val cacheType: CacheType,
    private val cacheTime: Long
) : Function<BlockDTO, ObservableSource<out SpacePlanDTO>> {
    override fun apply(it: BlockDTO): ObservableSource<out SpacePlanDTO> {
        val planType = it.planType
        val maxPeople = WorkspaceRepository.maxPeoples[it.planType]
        // Free plans reuse the cached member limit instead of asking the server again
        val observable = if (planType.isFree && maxPeople != null) {
            // Only planType and maxPeople are filled in here; any other field stays at its
            // default.
            val plan = SpacePlanDTO()
            plan.planType = it.planType
            plan.maxPeople = maxPeople
            Observable.just(plan)
        } else apiService(WorkSpaceApiService::class.java).getSpacePlan(spaceId, cacheType, cacheTime)
            .map(HttpResultFunction())
            .doOnNext(PlanMaxPeopleRecorder(planType))

        return observable
    }
}
