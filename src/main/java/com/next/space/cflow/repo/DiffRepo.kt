/*
 * Fetches credit balance statistics through the user API service and unwraps the HTTP result with
 * HttpResultFunction, passing the cache type and cache time through to the service call.
 */
package com.next.space.cflow.repo

import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.model.CreditBalanceStatistics
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import retrofit2.CacheType

object DiffRepo {

    fun getCreditBalanceStatistics(
        cacheType: CacheType = CacheType.onlyRemote,
        cacheTime: Long = 24 * 60 * 60 * 1000
    ): Observable<CreditBalanceStatistics> {
        return apiService(UserApiService::class.java)
            .getCreditBalanceStatistics(cacheType, cacheTime)
            .map(HttpResultFunction())
    }

}
