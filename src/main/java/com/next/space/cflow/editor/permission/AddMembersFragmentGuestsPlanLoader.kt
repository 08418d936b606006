package com.next.space.cflow.editor.permission

import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import retrofit2.CacheType

/**
 * Emits guests paired with plan; the plan may come from cache, but guests are always fetched
 * remotely so the count is current.
 */
internal object AddMembersFragmentGuestsPlanLoader :
    Function<Any, ObservableSource<out Pair<GuestsResultDTO, PlanDetails>>> {
    override fun apply(it: Any): ObservableSource<out Pair<GuestsResultDTO, PlanDetails>> {
        // Loads the selected workspace's plan and pairs it with the workspace's guests
        return UserProvider.getInstance().selectWorkspace.flatMap { space ->
            UserProvider.getInstance()
                .getWorkspacePlan(space.planType, CacheType.ifCache)
                .flatMap { planDetail ->
                    UserProvider.getInstance().getSpaceGuests(
                        space.uuid ?: "",
                        CacheType.onlyRemote
                    ).map { guests -> guests to planDetail }
                }
        }
    }
}
