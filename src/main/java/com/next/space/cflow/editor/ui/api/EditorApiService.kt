/*
 * Declares the editor's HTTP endpoints as a Retrofit-style interface whose methods each return an
 * RxJava Observable, almost all wrapping the payload in BaseResultDto, for file links, visits,
 * exports, covers, activities and similar editor data. Client setup comes from the class-level
 * annotations, not from the methods. Most read methods take a per-call @Cache strategy and a
 * "cache" header with a default time value, while most writes take neither, so callers usually
 * pass only the path, query or body arguments.
 */
package com.next.space.cflow.editor.ui.api

import com.google.gson.JsonElement
import com.next.space.block.model.BatchBlockOssNameArgs
import com.next.space.block.model.FileDownloadInfo
import com.next.space.block.model.OssFileDTO
import com.next.space.block.model.export.ExportResultDTO
import com.next.space.block.model.export.ExportTaskReqDTO
import com.next.space.block.model.space.CheckSpaceCopyReq
import com.next.space.block.model.space.CheckSpaceCopyResponse
import com.next.space.block.model.space.MoveToSpaceDTO
import com.next.space.block.model.space.MoveToSpaceReqDTO
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.ActivityReqDTO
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
import com.next.space.cflow.cloud.model.ExportTaskResultDTO
import com.next.space.cflow.cloud.model.QueryExportTaskState
import com.next.space.cflow.editor.bean.AiInstructionEntry
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.bean.UnSplashReq
import com.next.space.cflow.editor.bean.UnSplashResp
import com.next.space.cflow.editor.bean.VisitRecordReq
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
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Each of these annotations names a provider class rather than a value, so the base URL, cookies,
 * DNS resolution and the header, logging and exception interceptors come from shared classes;
 * HistoryApiService lists the same set.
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
interface EditorApiService {

    /**
     * blockId and ossName fill path segments, and filename is a query parameter that Retrofit
     * leaves out when it is null. The default header evaluates to 60 * 60 * 1000 = 3,600,000, one
     * hour in milliseconds.
     */
    @GET("download_url/{blockId}/{ossName}")
    fun getDownloadUrl(
        @Path("blockId") block: String,
        @Path("ossName") ossName: String,
        @Query("filename") fileName: String? = null,
        @Cache cacheType: CacheType = CacheType.ifCache,
        @Header("cache") cacheTime: Long = 60 * 60 * 1000,
    ): Observable<BaseResultDto<FileDownloadInfo>>

    /**
     * Batch form of getDownloadUrl that takes several block and ossName pairs in one body;
     * getFileUrls sends a one-element batch through it. Its default header is 3,600,000 * 2 =
     * 7,200,000, two hours in milliseconds, longer than the single-file call.
     */
    @POST("file/create_urls")
    fun createUrls(
        @Body body: BatchBlockOssNameArgs,
        @Cache cacheType: CacheType = CacheType.ifCache,
        @Header("cache") cacheTime: Long = 60 * 60 * 1000 * 2,
    ): Observable<BaseResultDto<List<FileDownloadInfo>>>


    /**
     * @param sinceTimestamp A Unix timestamp indicating the earliest point in time from which to retrieve record visits.
     */
    @GET("spaces/{space}/visitsHistory")
    fun getRecordVisitHistory(
        @Path("space") space: String,
        @Query("sinceTimestamp") sinceTimestamp: Long,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000,
    ): Observable<BaseResultDto<SearchRecordResultDTO>>

    /**
     * Shares its path with getRecordVisitHistory, and POST versus GET picks the action. It takes
     * no cache arguments.
     */
    @POST("spaces/{space}/visitsHistory")
    fun recordVisitHistory(
        @Path("space") space: String,
        @Body body: VisitRecordReq,
    ): Observable<BaseResultDto<Boolean>>

    /**
     * The Kotlin parameter is named uuid but fills the {space} segment. The default header is 24 *
     * 60 * 60 * 1000 = 86,400,000, one day in milliseconds, although the strategy defaults to
     * onlyRemote.
     */
    @GET("spaces/{space}/guests")
    fun getSpaceGuests(
        @Path("space") uuid: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000,
    ): Observable<BaseResultDto<GuestsResultDTO>>


    /**
     * 获取颜色值列表
     */
    @GET("docs/color/list")
    fun getColorList(
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000,
    ): Observable<BaseResultDto<Map<String, String>>>


    /**
     * 创建导出任务
     */
    @POST("enqueueTask")
    fun enqueueTask(
        @Body body: ExportTaskReqDTO,
    ): Observable<BaseResultDto<ExportTaskResultDTO>>

    /**
     * 获取导出任务结果
     */
    @POST("getTasks")
    fun queryExportTaskResult(
        @Body body: QueryExportTaskState
    ): Observable<BaseResultDto<ExportResultDTO>>

    /**
     * 移动页面
     */
    @POST("docs/moveToSpace")
    fun moveToSpace(
        @Body body: MoveToSpaceReqDTO,
    ): Observable<BaseResultDto<MoveToSpaceDTO>>


    /**
     * 获取AI配置信息
     */
    @GET("ai/config")
    fun getAiConfig(
        @Cache cacheType: CacheType = CacheType.lastCache,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000,
    ): Observable<BaseResultDto<List<AiInstructionEntry>>>


    @POST("covers/externalUrl/list")
    fun unSplashSearch(
        @Body body: UnSplashReq,
        @Cache cacheType: CacheType = CacheType.firstCache,
    ): Observable<BaseResultDto<UnSplashResp>>


    /**
     * 上报unSplash图片下载地址
     */
    @GET
    fun postUnsplashLink(
        @Url url: String,
    ): Observable<JsonElement>

    /**
     * 获取空间最近使用的图片
     */
    @GET("spaces/{space}/images/recently")
    fun getPic(
        @Path("space") spaceId: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("imgType") imgType: String? = null,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0,
    ): Observable<BaseResultDto<PageResultDto<OssFileDTO>>>


    /**
     * Takes no cache arguments, so each capacity check is sent as a plain POST with the given
     * body.
     */
    @POST("spaces/checkCapacityForCopy")
    fun checkCapacityForCopy(
        @Body body: CheckSpaceCopyReq
    ): Observable<BaseResultDto<CheckSpaceCopyResponse>>

    /**
     * 获取活动数据
     */
    @GET("activity/list")
    fun getActivityList(
        @Query("spaceId") spaceId: String,
        @Query("status") status: String,
        @Query("type") type: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000,
    ): Observable<BaseResultDto<ActivityDataResultDTO>>


    /**
     * 完成活动
     */
    @PUT("activity/{activity}/completed")
    fun completeActivity(
        @Path("activity") activity: String,
        @Body body: ActivityReqDTO
    ): Observable<BaseResultDto<Boolean>>

    /**
     * The parameter uuid fills the {activity} segment. The default strategy is firstRemote, unlike
     * the onlyRemote default of the activity list call, with the same one-day header of
     * 86,400,000.
     */
    @GET("activity/{activity}")
    fun getActivityDetail(
        @Path("activity") uuid: String,
        @Cache cacheType: CacheType = CacheType.firstRemote,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000,
    ): Observable<BaseResultDto<ActivityDetailDTO>>
}
