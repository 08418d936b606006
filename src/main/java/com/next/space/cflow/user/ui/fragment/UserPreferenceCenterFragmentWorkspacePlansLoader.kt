package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.CacheType
import java.util.concurrent.TimeUnit

/**
 * Pairs each workspace with its plan, in the order of the workspaces; a workspace whose plan cannot
 * be had is shown without one.
 */
internal object UserPreferenceCenterFragmentWorkspacePlansLoader :
    Function<List<BlockDTO>, ObservableSource<out List<Pair<BlockDTO, SpacePlanDTO?>>>> {
    override fun apply(spaces: List<BlockDTO>): ObservableSource<out List<Pair<BlockDTO, SpacePlanDTO?>>> {
        return Observable.fromIterable(spaces)
            .concatMapEager { space ->
                WorkspaceRepository.getPlan(space.uuid.orEmpty(), CacheType.firstCache, TimeUnit.DAYS.toMillis(1))
                    .take(1)
                    .map<Pair<BlockDTO, SpacePlanDTO?>> { space to it }
                    .onErrorReturnItem(space to null)
                    .defaultIfEmpty(space to null)
            }
            .toList()
            .toObservable()
    }
}
