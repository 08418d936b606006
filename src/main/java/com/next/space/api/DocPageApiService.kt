/*
 * Declares a Retrofit endpoint that fetches the page-cover groups as an Observable of
 * BaseResultDto. The class annotations name the providers for the base URL, cookies, DNS,
 * interceptors, cache configuration and the Rx call adapter.
 */
package com.next.space.api

import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.model.PageCoverGroupDto
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.core.Observable
import retrofit2.CacheType
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.Header

@BaseUrlProvider(BaseHttpUrlProvider::class)
@CookieJar(BaseCookieJar::class)
@Dns(SpaseDns::class)
@Interceptor(
    BaseHttpHeaderInterceptor::class,
    BaseHttpLoggerInterceptor::class,
    BaseHttpExceptionInterceptor::class,
)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
@RxJavaInterceptor(BaseCallAdapter::class)
interface DocPageApiService {

    /**
     * By default the list is requested remotely only, with a cache header of 60*60*1000*24*10 =
     * 864,000,000, which is ten days in milliseconds. The Int product 86,400,000 fits in an Int
     * before the L factor widens the result to Long.
     */
    @GET("docs/image/list")
    fun getPageCovers(
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 60 * 60 * 1000 * 24 * 10L
    ):
        Observable<BaseResultDto<ListOrEmpty<PageCoverGroupDto>>>
}
