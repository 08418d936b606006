/*
 * Declares the HTTP calls for a space's trash: a paged GET that lists trashed records and a DELETE
 * that removes one archive. Both return RxJava Observables of the shared result wrapper. The
 * interface annotations apply the common URL, cookie, DNS, interceptor, call-adapter and cache
 * providers to every call.
 */
package com.next.space.cflow.trash.api

import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor

import io.reactivex.rxjava3.core.Observable

import retrofit2.CacheType
import retrofit2.http.Cache
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrlProvider(BaseHttpUrlProvider::class)
@CookieJar(BaseCookieJar::class)
@Interceptor(value = [BaseHttpHeaderInterceptor::class, BaseHttpLoggerInterceptor::class, BaseHttpExceptionInterceptor::class])
@Dns(SpaseDns::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface TrashApiServer {
    
    /**
     * The space id fills the path, and page and perPage are sent as query parameters. A null type
     * is left out of the URL, because Retrofit skips null query values. cacheTime defaults to 0
     * and goes out as a header named cache, apart from cacheType.
     */
    @GET("spaces/{space}/trash")
    fun getTrashPageList(
        @Path("space") spaceId:String,
        @Query("page") page:Int,
        @Query("perPage") perPage:Int,
        @Query("type") type:String?,
        @Cache cacheType: CacheType,
        @Header("cache") cacheTime: Long = 0,
    ): Observable<BaseResultDto<SearchRecordResultDTO>>

    /**
     * The archive id goes into the path, and the Boolean in the result wrapper comes from the
     * server.
     */
    @DELETE("archives/{archive}")
    fun deletePage(@Path("archive")archive: String): Observable<BaseResultDto<Boolean>>
}
