package com.next.space.cflow.user.router

import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.CacheType

/**
 * Asks for the welfare items that came in since the given time (the last time the list was read)
 * and adds up the unread counts of every kind.
 */
internal class UserProviderImplWelfareUnreadCounter(
    private val cacheType: CacheType,
) : Function<Long, ObservableSource<out Int>> {
    override fun apply(lastTimestamp: Long): ObservableSource<out Int> {
        return apiService(UserApiService::class.java)
            .welfareUnread(lastTimestamp, cacheType)
            .map(HttpResultFunction())
            .map { counts -> counts.values.sum() }
    }
}
