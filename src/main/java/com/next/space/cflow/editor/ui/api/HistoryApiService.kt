/*
 * Declares Retrofit-style endpoints for a document's saved history: paging snapshots, fetching one
 * snapshot, restoring it, and clearing a space's recently used images. Two methods call the same
 * docs/{block}/histories/{historyId} path. One yields a parsed DocInfoDTO inside BaseResultDto,
 * and the other yields the raw Response<ResponseBody>, so the caller reads the status and the
 * unparsed body itself. Every GET defaults to onlyRemote with a cache header of 0, and the POSTs
 * take no cache arguments. imageRecentlyClear sends a JsonObject built by the caller as its body
 * rather than a typed request.
 */
package com.next.space.cflow.editor.ui.api

import com.google.gson.JsonObject
import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.other.SnapshotDTO
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.http.model.PageResultDto
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.CacheType
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The client setup matches EditorApiService: the same URL provider, cookie jar, SpaseDns resolver
 * and the header, logging and exception interceptors in the same order. A change to either list
 * should be weighed against the other.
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
interface HistoryApiService {

    /**
     * 获取文档历史记录
     */
    @GET("docs/{block}/histories")
    fun getHistories(
        @Path("block") block: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0,
    ): Observable<BaseResultDto<PageResultDto<SnapshotDTO>>>

    /**
     * 获取文档历史记录快照
     */
    @GET("docs/{block}/histories/{historyId}")
    fun getHistoryDetails(
        @Path("block") block: String,
        @Path("historyId") historyId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0,
    ): Observable<BaseResultDto<DocInfoDTO>>

    /**
     * 获取文档历史记录快照
     */
    @GET("docs/{block}/histories/{historyId}")
    fun getHistoryDetailsResponse(
        @Path("block") block: String,
        @Path("historyId") historyId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0,
    ): Observable<Response<ResponseBody>>

    /**
     * 恢复快照
     */
    @POST("docs/{block}/histories/{historyId}/restore")
    fun restoreHistory(
        @Path("block") block: String,
        @Path("historyId") historyId: String,
    ): Observable<BaseResultDto<Boolean>>


    /**
     * 清除最近上传
     */
    @POST("spaces/{space}/images/recentlyClear")
    fun imageRecentlyClear(
        @Path("space") space: String,
        @Body imageType: JsonObject,
    ): Observable<BaseResultDto<Boolean>>
}
