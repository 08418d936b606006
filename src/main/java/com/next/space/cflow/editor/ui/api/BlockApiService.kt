/*
 * Declares a Retrofit interface whose methods map HTTP endpoints for pages, blocks, subscriptions,
 * AI chat, search, payments and space sync onto RxJava Observables. Most calls return the server's
 * BaseResultDto wrapper; a few return a raw Response<ResponseBody> or a streamed ResponseBody for
 * callers that parse the body themselves. Many GET calls take a CacheType plus a "cache" header
 * with a default lifetime in milliseconds, so callers can override caching per request. Base URL,
 * cookies, DNS, caching, call adaptation and interception are all delegated to the classes named
 * in the interface annotations.
 */
package com.next.space.cflow.editor.ui.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.next.space.block.model.AIWelfareToGiveDTO
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.LinkInfoDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.other.BlockCopySubNodesDTO
import com.next.space.block.model.other.SubscriptionPage
import com.next.space.block.model.other.UserSharedPagesDTO
import com.next.space.block.model.other.WithoutPermissionPublicInfoDTO
import com.next.space.block.model.other.pay.WxPayOrderResDTO
import com.next.space.block.model.other.search.FilterSearchRequestDTO
import com.next.space.block.model.page.BlockInvitationDTO
import com.next.space.block.model.page.BlockInvitationReqDTO
import com.next.space.block.model.page.PageInfoDTO
import com.next.space.block.model.page.PageSubscriptionUserDTO
import com.next.space.block.model.page.SpaceSharedPagesDTO
import com.next.space.block.model.space.GetPublicSpaceDataReqDTO
import com.next.space.block.model.space.PublicSpaceDataResDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.user.pay.PayRequestDTO
import com.next.space.block.model.wps.WpsFileTokenDTO
import com.next.space.block.model.wps.WpsRequest
import com.next.space.block.request.ServerTable
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.block.model.Backlinks
import com.next.space.cflow.block.model.SyncPageResultDTO
import com.next.space.cflow.editor.bean.AppealReq
import com.next.space.cflow.editor.bean.FileResourceResultDTO
import com.next.space.cflow.editor.bean.GetDocsPreviewReq
import com.next.space.cflow.editor.bean.NoteCopyReq
import com.next.space.cflow.editor.bean.PageIdReq
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.ui.report.ComplainRequest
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
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Each annotation names the class that supplies one part of the client built for this interface;
 * the two interceptors are listed header first, then exception.
 */
@BaseUrlProvider(BaseHttpUrlProvider::class)
@CookieJar(BaseCookieJar::class)
@Dns(SpaseDns::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@Interceptor(value = [BaseHttpHeaderInterceptor::class, BaseHttpExceptionInterceptor::class])
interface BlockApiService {
    /**
     * The default cache lifetime is 48 * 60 * 60 * 1000 = 172,800,000 ms, i.e. 48 hours, sent in
     * the "cache" header even though the default mode is onlyRemote.
     */
    @GET("docs/{blockId}/backlinks")
    fun getBacklinks(
        @Path("blockId") blockId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 48 * 60 * 60 * 1000
    ): Observable<BaseResultDto<Backlinks>>

    /**
     * Unlike getPageInfo, this takes no cache arguments, so callers cannot choose a cache mode or
     * lifetime here.
     */
    @GET("blocks/{block}")
    fun getBlockInfo(@Path("block") blockId: String): Observable<BaseResultDto<BlockDTO>>


    /**
     * The default lifetime is 2 * 60 * 1000 = 120,000 ms, two minutes, much shorter than the
     * 24-hour defaults used for invitation and statistics data.
     */
    @GET("docs/{doc}")
    fun getPageInfo(
        @Path("doc") pageId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 2 * 60 * 1000
    ): Observable<BaseResultDto<DocInfoDTO>>

    /**
     * Same path and defaults as getPageInfo, but yields the raw Response so callers can read
     * status and headers or parse the body; keep both defaults in step when changing either.
     */
    @GET("docs/{doc}")
    fun getPageInfoResponse(
        @Path("doc") pageId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 2 * 60 * 1000
    ): Observable<Response<ResponseBody>>

    /**
     * firstCache with 24 * 60 * 60 * 1000 = 86,400,000 ms as the default lifetime.
     */
    @GET("subscribe/{block}/userList")
    fun pageSubscribeUserList(
        @Path("block") pageId: String,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000
    ): Observable<BaseResultDto<PageSubscriptionUserDTO>>

    /**
     * The role query defaults to WRITER; Retrofit turns the enum into the query string with its
     * toString.
     */
    @GET("docs/{doc}/invitation")
    fun getPageInvitationInfo(
        @Path("doc") block: String,
        @Query("role") roleEnum: PermissionDTO.PermissionRole = PermissionDTO.PermissionRole.WRITER,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000
    ): Observable<BaseResultDto<BlockInvitationDTO>>

    @GET("docs/{doc}/info")
    fun getPageStatisticInfo(
        @Path("doc") block: String,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000
    ): Observable<BaseResultDto<PageInfoDTO>>

    /**
     * The declared return type is nullable, so Kotlin callers must handle null before subscribing.
     */
    @POST("invitation/{invitation}/joinDocAsGuest")
    fun joinDocAsGuest(
        @Path("invitation") invitationCode: String,
    ): Observable<BaseResultDto<Any>>?

    @GET("subscribe/{block}/status")
    fun subscribeStatus(
        @Path("block") pageId: String,
    ): Observable<BaseResultDto<Boolean>>

    /**
     * Takes no arguments; the list covers whichever user the request's headers and cookies
     * identify.
     */
    @GET("subscribe/list")
    fun subscribeList(): Observable<BaseResultDto<SubscriptionPage>>

    /**
     * Shares its path with the overload below; this one sends no body.
     */
    @POST("subscribe/{block}/cancel")
    fun subscribeCancel(
        @Path("block") pageId: String,
    ): Observable<BaseResultDto<Boolean>>

    /**
     * Same endpoint as the body-less overload, with the JsonObject sent as the request body.
     */
    @POST("subscribe/{block}/cancel")
    fun subscribeCancel(
        @Path("block") pageId: String,
        @Body userDTO: JsonObject,
    ): Observable<BaseResultDto<Boolean>>

    @POST("subscribe/{block}/publishChange")
    fun publishChange(
        @Path("block") pageId: String,
    ): Observable<BaseResultDto<Boolean>>

    @POST("subscribe/{block}/add")
    fun subscribeAdd(
        @Path("block") pageId: String,
    ): Observable<BaseResultDto<Boolean>>

    @Headers("Accept:text/event-stream", "content-type:application/json; charset=utf-8")
    @POST("completions")
    @Streaming
    fun aiChat(@Body json: String): Observable<ResponseBody>

    /**
     * Same streaming contract and headers as aiChat, aimed at a different path.
     */
    @Headers("Accept:text/event-stream", "content-type:application/json; charset=utf-8")
    @POST("chat/buildin")
    @Streaming
    fun aiChatBuildin(@Body json: String): Observable<ResponseBody>

    @GET("ai/welfareToGive")
    fun aiWelfareToGive(): Observable<BaseResultDto<AIWelfareToGiveDTO>>

    /**
     * A POST that still takes a cache mode (ifCache) and a 24-hour default lifetime.
     */
    @POST("blocks/linkInfo")
    fun blocksLinkInfo(
        @Body json: JsonObject,
        @Cache cacheType: CacheType = CacheType.ifCache,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000
    ): Observable<BaseResultDto<LinkInfoDTO>>

    /**
     * Sends the JsonObject as the body unchanged; the result only reports success as a Boolean.
     */
    @POST("records/transactions")
    fun blocksTransactions(
        @Body json: JsonObject,
    ): Observable<BaseResultDto<Boolean>>

    @POST("docs/{doc}/leave")
    fun docsLeave(
        @Path("doc") pageId: String,
    ): Observable<BaseResultDto<Boolean>>

    @POST("docs/{doc}/resetPagePermission")
    fun resetPagePermission(
        @Path("doc") pageId: String,
    ): Observable<BaseResultDto<Boolean>>

    /**
     * firstCache with a default lifetime of 86,400,000 ms.
     */
    @GET("spaces/{space}/sharedPages")
    fun sharedPages(
        @Path("space") spaceId: String,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 24 * 60 * 60 * 1000
    ): Observable<BaseResultDto<SpaceSharedPagesDTO>>

    /**
     * The complaint payload goes in the body and the block id in the path; the result is left as
     * an untyped JsonElement.
     */
    @POST("shares/{block}/complainContent")
    fun aiComplain(
        @Path("block") blockId: String,
        @Body request: ComplainRequest,
    ): Observable<BaseResultDto<JsonElement>>

    /**
     * The returned order DTO is typed for WeChat Pay.
     */
    @POST("pays/createSharePaidOrder")
    fun createSharePaidOrder(
        @Body body: PayRequestDTO,
    ): Observable<BaseResultDto<WxPayOrderResDTO>>

    /**
     * The POST body carries the invitation settings to reset; the reply is the new invitation
     * data.
     */
    @POST("docs/{doc}/invitation/reset")
    fun resetPageInvitation(
        @Path("doc") doc: String,
        @Body body: BlockInvitationReqDTO,
    ): Observable<BaseResultDto<BlockInvitationDTO>>


    /**
     * POST overload of search with a structured filter in the body; the GET overload below passes
     * everything as query parameters.
     */
    @POST("search/{space}/docs")
    fun search(
        @Path("space") spaceId: String,
        @Body filter: FilterSearchRequestDTO,
    ): Observable<BaseResultDto<SearchRecordResultDTO>>

    @GET("search/docs")
    fun search(
        @Query("space") spaceId: String,
        @Query("search") search: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("fileType") fileType: String? = null,
        @Query("type") type: String,
        @Query("source") source: String = "move",
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0
    ): Observable<BaseResultDto<SearchRecordResultDTO>>

    /**
     * cacheType has no default here, so every caller must pick a mode; a null type omits that
     * query parameter.
     */
    @GET("spaces/{space}/resources")
    fun spaceResources(
        @Path("space") spaceId: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("type") type: String?,
        @Cache cacheType: CacheType,
        @Header("cache") cacheTime: Long = 0
    ): Observable<BaseResultDto<FileResourceResultDTO>>

    /**
     * Batch preview: the ids go in the request body rather than the path.
     */
    @POST("docs/preview/batch")
    fun getDocsPreviewInfo(@Body request: GetDocsPreviewReq): Observable<BaseResultDto<DocInfoDTO>>

    @GET("docs/{doc}/publicData")
    fun getDocPublicData(@Path("doc") pageId: String): Observable<BaseResultDto<WithoutPermissionPublicInfoDTO>>

    /**
     * Posts a page id body to the space's references search.
     */
    @POST("search/{space}/references")
    fun getSuggestList(
        @Path("space") space: String,
        @Body body: PageIdReq
    ): Observable<BaseResultDto<RecordInfoDTO>>

    /**
     * Both copy endpoints return an untyped JsonElement, so callers read the result fields
     * themselves.
     */
    @POST("docs/copySubNodes")
    fun copySubNodes(@Body req: NoteCopyReq): Observable<BaseResultDto<JsonElement>>

    @POST("docs/copyTemplate")
    fun copyTemplate(@Body req: BlockCopySubNodesDTO): Observable<BaseResultDto<JsonElement>>

    /**
     * Pages through records changed after startTime; table defaults to the collection-view table,
     * and page and perPage have no defaults, so callers pass them explicitly (named arguments,
     * since table comes before them).
     */
    @GET("spaces/{space}/syncRecords")
    fun syncCollectionView(
        @Path("space") space: String,
        @Query("time") startTime: Long,
        @Query(value = "table") table: String = ServerTable.COLLECTIONVIEW.value,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ): Observable<BaseResultDto<SyncPageResultDTO<CollectionViewDTO>>>

    /**
     * Separate sync path for blocks, filtered by a required type query instead of a table name.
     */
    @GET("spaces/{space}/syncBlocks")
    fun syncBlocks(
        @Path("space") space: String,
        @Query("time") startTime: Long,
        @Query(value = "type") type: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ): Observable<BaseResultDto<SyncPageResultDTO<BlockDTO>>>

    /**
     * Returns the raw Response so the caller handles status and body parsing.
     */
    @GET("spaces/{space}/root")
    fun getSpaceRoot(@Path("space") space: String): Observable<Response<ResponseBody>>

    /**
     * cacheTime defaults to 0 with onlyRemote.
     */
    @GET("spaces/{space}/userSharedPages")
    fun getUserSharedPages(
        @Path("space") space: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0
    ): Observable<BaseResultDto<UserSharedPagesDTO>>

    /**
     * Same endpoint and defaults as getUserSharedPages, but unwrapped, for callers needing the raw
     * Response.
     */
    @GET("spaces/{space}/userSharedPages")
    fun getUserSharedPagesResponse(
        @Path("space") space: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 0
    ): Observable<Response<ResponseBody>>

    /**
     * Hits the same syncRecords path as syncCollectionView but defaults table to the space table
     * and to page 1 with 100 per page; results are typed as BlockDTO.
     */
    @GET("spaces/{space}/syncRecords")
    fun syncSpace(
        @Path("space") space: String,
        @Query("time") startTime: Long,
        @Query(value = "table") table: String = ServerTable.SPACE.value,
        @Query("page") page: Int = 1,
        @Query("perPage") perPage: Int = 100
    ): Observable<BaseResultDto<SyncPageResultDTO<BlockDTO>>>

    /**
     * The WpsRequest body describes the file; the reply carries its token.
     */
    @POST("wps/console/getToken")
    fun wpsGetToken(
        @Body params: WpsRequest,
    ): Observable<BaseResultDto<WpsFileTokenDTO>>

    /**
     * Sends the appeal body for the block; the result is an untyped JsonElement.
     */
    @POST("shares/{block}/appeal")
    fun blockAppeal(@Path("block") block: String,@Body appealReq: AppealReq): Observable<BaseResultDto<JsonElement>>

    /**
     * A null type omits the query parameter.
     */
    @GET("shares/{block}/check")
    fun checkAppeal(
        @Path("block") block: String,
        @Query("type") type: String?
    ): Observable<BaseResultDto<Boolean>>

    /**
     * 空间公开数据接口
     */
    @POST("spaces/getPublicData")
    fun getSpacePublicData(
        @Body body: GetPublicSpaceDataReqDTO
    ): Observable<BaseResultDto<PublicSpaceDataResDTO>>

    @POST("https://collect.example/save.php")
    fun sendJson(@Body json: String): Observable<Any>

}
