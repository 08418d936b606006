/*
 * Fetches page cover groups through DocPageApiService, passing a cache type and 1000*60*60*24*10,
 * which is ten days in milliseconds, and unwraps each response with HttpResultFunction.
 */
package com.next.space.repo

import com.next.space.api.DocPageApiService
import com.next.space.block.model.OssFileDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.defaultRandom
import com.next.space.model.PageCoverGroupDto
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.Observable

import retrofit2.CacheType

object PagerCoverRepository {

    fun syncPageCover() {
        // Fire-and-forget fetch that resubscribes up to ten times on error. The result is
        // discarded.
        apiService(DocPageApiService::class.java).getPageCovers(CacheType.firstCache, 1000 * 60 * 60 * 24 * 10L)
            .map(HttpResultFunction()).retry(10).subscribe()
    }

    fun getAllGroup(): Observable<List<PageCoverGroupDto>> {
        return apiService(DocPageApiService::class.java).getPageCovers(CacheType.firstCache, 1000 * 60 * 60 * 24 * 10L)
            .map(HttpResultFunction())
    }

     fun getRandomPageCover(): Observable<OssFileDTO> {
        return apiService(DocPageApiService::class.java).getPageCovers(CacheType.ifCache, 1000 * 60 * 60 * 24 * 10L)
            .map(HttpResultFunction()).map { list ->
                list.flatMap { it.list }.random(defaultRandom)
            }
    }

}
