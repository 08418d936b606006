/*
 * Declares two invitation calls: one fetches an invitation's details by its id, and one resets the
 * invitation of a space. Paths are relative to BaseHttpUrlProvider, and replies come wrapped in
 * BaseResultDto.
 */
package com.next.space.cflow.user.api

import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.user.model.InvitationDTO
import com.next.space.cflow.user.model.InvitationDetail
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
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Uses the same cookie jar, DNS and interceptor set as AuthApiService.
 */
@BaseUrlProvider(BaseHttpUrlProvider::class)
@CookieJar(BaseCookieJar::class)
@Dns(SpaseDns::class)
@Interceptor(BaseHttpHeaderInterceptor::class , BaseHttpLoggerInterceptor::class,BaseHttpExceptionInterceptor::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface InvitationApiService {

    /**
     * The uuid argument fills the {invitation} segment. Defaults are CacheType.firstCache and a
     * cache header of 60*60*24*2*1000 = 172,800,000, twice the value the auth calls use.
     */
    @GET("invitation/{invitation}")
    fun get(
        @Path("invitation") uuid: String,
        @Cache cache : CacheType = CacheType.firstCache,
        @Header("cache") cacheTime : Long = 60 * 60 * 24 *2 * 1000L
    ): Observable<BaseResultDto<InvitationDetail>>

    /**
     * A POST with no body; the space uuid fills {space}, and the reply carries an InvitationDTO.
     */
    @POST("spaces/{space}/invitation/reset")
    fun reset(
        @Path("space") uuid: String
    ): Observable<BaseResultDto<InvitationDTO>>

}
