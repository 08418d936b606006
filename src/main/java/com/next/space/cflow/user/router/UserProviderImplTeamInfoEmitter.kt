package com.next.space.cflow.user.router

import com.next.space.cflow.user.provider.model.SubscriptionMap
import com.next.space.cflow.user.provider.model.TeamInfo

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Emits the team info when present and completes empty otherwise, so downstream sees no null.
 */
internal object UserProviderImplTeamInfoEmitter : Function<SubscriptionMap, ObservableSource<out TeamInfo>> {
    override fun apply(subscription: SubscriptionMap): ObservableSource<out TeamInfo> {
        val team = subscription.teamInfo
        return if (team != null) {
            Observable.just(team)
        } else {
            Observable.empty()
        }
    }
}
