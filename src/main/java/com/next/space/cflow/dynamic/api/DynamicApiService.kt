/*
 * Declares the HTTP endpoint that fetches a document's activity feed a page at a time. The result
 * is an RxJava Observable wrapping BaseResultDto. The annotations on the interface attach the
 * shared base URL, cookie jar, DNS, header/logging/exception interceptors, cache config and call
 * adapter, so the interface itself holds no logic.
 */
package com.next.space.cflow.dynamic.api

import com.next.space.block.model.page.PageActivityResultDTO
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor

import io.reactivex.rxjava3.core.Observable

import retrofit2.CacheType
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 文档动态API服务
 */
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
interface DynamicApiService {

    /**
     * 获取文档动态
     */
    @GET("docs/{doc}/activities")
    fun getDocDynamics(
        @Path("doc") doc: String,
        @Query("startingAfterId") startingAfterId: String?,
        @Query("pageSize") pageSize: Int,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0,
    ): Observable<BaseResultDto<PageActivityResultDTO>>


}
