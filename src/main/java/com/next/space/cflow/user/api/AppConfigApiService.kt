/*
 * Declares the request that fetches the Android app config JSON from the config host. Its
 * config-env header tells ConfigETagInterceptor which key to store the response eTag under, and a
 * stored value can be sent back through the If-None-Match parameter.
 */
package com.next.space.cflow.user.api

import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import io.reactivex.rxjava3.core.Observable
import retrofit2.CacheType
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Lists only ResponseTimeInterceptor and ConfigETagInterceptor, with no CookieJar or Dns
 * annotation. env defaults to buildType, so a call with buildType "debug" sends config-env "debug"
 * and the eTag is stored under config_md5_debug.
 */
@Interceptor(ResponseTimeInterceptor::class,ConfigETagInterceptor::class)
@BaseUrlProvider(BaseHttpUrlProvider::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface AppConfigApiService {

    /**
     * An absolute URL (the app config host), so this request does not use the path base from
     * BaseUrlProvider.
     */
    @GET("{configHost}/android/{buildType}/config.json")
    fun getAppConfig(
        @Path("buildType") buildType: String = "release",
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("If-None-Match") eTag: String? = null,
        @Header("cache") cacheTime: Long = 60 * 60 * 24 * 1000000L,
        @Header("config-env") env: String = buildType,
        @Path("configHost", encoded = true) configHost: String = GlobalHostConfig.appConfigHost
    ) : Observable<AppConfigDTO>
}
