/*
 * Fetches a page's activity list through DynamicApiService, paged by startingAfterId and pageSize.
 * For responses not served from cache, the users in the record map are stored in UserProvider
 * before the result moves on. If storing fails, the same result is emitted instead of the error.
 * HttpResultFunction then turns the BaseResultDto into the PageActivityResultDTO.
 */
package com.next.space.cflow.dynamic.repo

import com.next.space.block.model.UserDTO
import com.next.space.block.model.page.PageActivityResultDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.dynamic.api.DynamicApiService
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.Observable

import retrofit2.CacheType

object DynamicRepository {
    /**
     * Defaults to a remote-only request with zero cache time.
     */
    fun getDocDynamics(
        doc: String,
        startingAfterId: String?,
        pageSize: Int,
        cacheType: CacheType = CacheType.onlyRemote,
        cacheTime: Long = 0
    ): Observable<PageActivityResultDTO> {
        return apiService(DynamicApiService::class.java)
            .getDocDynamics(
                doc,
                startingAfterId,
                pageSize,
                cacheType,
                cacheTime
            )
            .flatMap { resultDTO: BaseResultDto<PageActivityResultDTO> ->
                // 只在非缓存的加载后，存储用户信息。
                if (!resultDTO.isFromCache) {
                    // A null data or record map gives an empty map, so putUsers is still called.
                    val users: Map<String, UserDTO> =
                        resultDTO.data?.recordMap?.users ?: emptyMap<String, UserDTO>()
                    UserProvider.getInstance().putUsers(users.values)
                        .map { resultDTO }
                        .onErrorReturnItem(resultDTO)
                } else {
                    Observable.just(resultDTO)
                }
            }
            .map(HttpResultFunction())
    }
}
