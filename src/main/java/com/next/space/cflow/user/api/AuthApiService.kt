/*
 * Declares the authentication endpoints: sending an email captcha, submitting an authentication
 * request, reading its result and loading the school and major lists. Paths are relative and
 * resolved through BaseHttpUrlProvider, and every reply is wrapped in BaseResultDto.
 */
package com.next.space.cflow.user.api

import com.google.gson.JsonElement
import com.next.space.block.model.user.EmailCodeReqDTO
import com.next.space.block.model.user.auth.AuthRequestDTO
import com.next.space.block.model.user.auth.AuthResponseDTO
import com.next.space.block.model.user.auth.SchoolMajorDataDTO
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
import retrofit2.http.Body
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Requests go through the shared cookie jar, SpaseDns and the header, logger and exception
 * interceptors.
 */
@CookieJar(BaseCookieJar::class)
@Interceptor(BaseHttpHeaderInterceptor::class , BaseHttpLoggerInterceptor::class,BaseHttpExceptionInterceptor::class)
@Dns(SpaseDns::class)
@BaseUrlProvider(BaseHttpUrlProvider::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface AuthApiService {

    /**
     * The reply body is kept as a raw JsonElement inside BaseResultDto.
     */
    @POST("emails/captchas")
    fun sendEmailCode(
        @Body body: EmailCodeReqDTO
    ) : Observable<BaseResultDto<JsonElement>>

    /**
     * Posts to the same path that getAuthResult reads with GET.
     */
    @POST("users/authentication")
    fun sendAuth(
        @Body body: AuthRequestDTO
    ) : Observable<BaseResultDto<Boolean>>

    /**
     * Defaults to CacheType.onlyRemote and a cache header of 60*60*24*1000 = 86,400,000; callers
     * can pass other values.
     */
    @GET("users/authentication")
    fun getAuthResult(
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 60 * 60 * 24 * 1000L
    ) : Observable<BaseResultDto<AuthResponseDTO>>

    /**
     * Returns SchoolMajorDataDTO and uses the same cache defaults as getAuthResult.
     */
    @GET("authentication/list")
    fun getSchoolMajorList(
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 60 * 60 * 24 * 1000L
    ) : Observable<BaseResultDto<SchoolMajorDataDTO>>
}
