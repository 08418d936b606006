/*
 * Declares the cloud storage endpoints: workspace capacity, OSS download URLs, preview processing,
 * zip packaging and batch file operations. Each returns an Rx Observable of BaseResultDto. The
 * class annotations name the cookie jar, base-URL provider, DNS, interceptor chain, cache config
 * and call adapter that the client from apiService is built with.
 */
package com.next.space.cflow.cloud.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.cloud.model.BatchReq
import com.next.space.cflow.cloud.model.BatchResp
import com.next.space.cflow.cloud.model.CdnUrlEntity
import com.next.space.cflow.cloud.model.ZipReq
import com.next.space.cflow.cloud.model.ZipResp
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import retrofit2.CacheType
import retrofit2.http.Body
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Apart from argument order, these annotations name the same classes as DiskApiService's, so a
 * change to the shared HTTP setup has to be made in both.
 */
@CookieJar(BaseCookieJar::class)
@BaseUrlProvider(BaseHttpUrlProvider::class)
@Dns(SpaseDns::class)
@Interceptor(
    BaseHttpHeaderInterceptor::class,
    BaseHttpLoggerInterceptor::class,
    BaseHttpExceptionInterceptor::class
)
@RxHttpCacheConfig(
    BaseRxHttpCacheConfigProvider::class
)
/**
 * capacity defaults to CacheType.firstCache and a 'cache' header of TimeUnit.DAYS.toMillis(1),
 * which is 86_400_000 ms. Callers passing only spaceId send both defaults. The other endpoints
 * carry no cache parameters.
 */
@RxJavaInterceptor(BaseCallAdapter::class)
interface CloudApiService {

    /**
     * 获取空间容量
     */
    @GET("spaces/{space}/capacity")
    fun capacity(
        @Path("space") spaceId: String,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = TimeUnit.DAYS.toMillis(1)
    ): Observable<BaseResultDto<WorkspaceCapacity>>

    /**
     * 获取 oss 下载地址
     */
    @GET("images_url/{blockId}/{ossName}")
    fun getOssDownloadUrl(
        @Path("blockId") blockId: String,
        @Path("ossName") ossName: String
    ): Observable<BaseResultDto<CdnUrlEntity>>

    /**
     * 获取预览信息
     */
    @POST("files/preview/oss/process")
    fun previewProcess(@Body jsonObject: JsonObject): Observable<BaseResultDto<JsonElement>>

    /**
     * 压缩文件
     */
    @POST("files/download/oss/zip")
    fun zip(@Body req: ZipReq): Observable<BaseResultDto<ZipResp>>
    /**
     * 批量操作文件
     */
    @POST("blocks/oss/file/batch")
    fun batch(@Body req: BatchReq): Observable<BaseResultDto<BatchResp>>
}
