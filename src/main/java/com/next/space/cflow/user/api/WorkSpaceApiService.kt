/*
 * Declares the workspace HTTP endpoints as a Retrofit interface. Each method maps to one call on a
 * space, its members and guests, plans, domains, coupons, welfare codes or launch popups, and
 * returns an RxJava Observable of BaseResultDto wrapping the payload. The class annotations attach
 * the base URL provider, the header, logging and exception interceptors, the call adapter, the
 * cookie jar, the cache config and the DNS, and these are shared by every call. Some read methods
 * take a CacheType and a "cache" header value holding a lifetime in milliseconds, and their
 * defaults pick the cache mode.
 */
package com.next.space.cflow.user.api

import com.google.gson.JsonElement
import com.next.space.block.model.space.GetPublicSpaceDataReqDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PublicSpaceDataResDTO
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.user.model.ActivationCodeDTO
import com.next.space.cflow.user.model.AddGuestToMemberReqDTO
import com.next.space.cflow.user.model.CheckDomainReq
import com.next.space.cflow.user.model.CouponListResponse
import com.next.space.cflow.user.model.DeleteGuestReqDTO
import com.next.space.cflow.user.model.InvitationDTO
import com.next.space.cflow.user.model.NewUserAcquisitionTeamRecord
import com.next.space.cflow.user.model.SetWorkspaceMemberRoleReq
import com.next.space.cflow.user.model.WelfareCodeRequest
import com.next.space.cflow.user.model.WorkspaceCreateReq
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.model.WorkspaceMemberDTO
import com.next.space.cflow.user.model.WorkspaceMemberDeleteReq
import com.next.space.cflow.user.provider.model.TeamCreateOptions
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
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.LaunchScreenPopup

@BaseUrlProvider(BaseHttpUrlProvider::class)
@Interceptor(
    BaseHttpHeaderInterceptor::class,
    BaseHttpLoggerInterceptor::class,
    BaseHttpExceptionInterceptor::class
)
@RxJavaInterceptor(BaseCallAdapter::class)
@CookieJar(BaseCookieJar::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
@Dns(SpaseDns::class)
interface WorkSpaceApiService {

    /**
     * Creates a space under the given user id in the path; the response carries the created
     * workspace data.
     */
    @POST("users/{user}/spaces")
    fun create(@Path("user") user: String, @Body body: WorkspaceCreateReq):
            Observable<BaseResultDto<WorkspaceCreateResp>>

    /**
     * The spaces/{space}/members path serves four methods here: PUT adds (this one), GET lists,
     * POST sets a role and DELETE with a body removes, so the HTTP verb alone picks the operation.
     */
    @PUT("spaces/{space}/members")
    fun addMember(@Path("space") space: String, @Body body: AddGuestToMemberReqDTO):
            Observable<BaseResultDto<JsonElement>>

    /**
     * Sends no body: only the space id in the path says which space to initialize, and the payload
     * is a Boolean.
     */
    @POST("spaces/{space}/init")
    fun init(@Path("space") uuid: String): Observable<BaseResultDto<Boolean>>

    /**
     * 获取邀请码
     * @param uuid 空间id
     */
    @GET("spaces/{space}/invitation")
    fun getInvitation(
        @Path("space") uuid: String,
        @Cache cache: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 86400000L * 2/*2d*/
    ): Observable<BaseResultDto<InvitationDTO>>

    /**
     * 删除space
     * @param space 空间id
     */
    @DELETE("spaces/{space}")
    fun delete(
        @Path("space") space: String
    ): Observable<BaseResultDto<JsonElement>>

    @HTTP(method = "DELETE", path = "spaces/{space}/guests", hasBody = true)
    fun deleteGuest(
        @Path("space") space: String,
        @Body body: DeleteGuestReqDTO
    ): Observable<BaseResultDto<JsonElement>>

    /**
     * 获取内部成员列表
     * @param uuid 空间id
     */
    @GET("spaces/{space}/members")
    fun members(
        @Path("space") uuid: String,
    ): Observable<BaseResultDto<List<WorkspaceMemberDTO>>>


    /**
     * Same pattern as deleteGuest: a DELETE with a body, here naming the members to remove from
     * the space given by uuid.
     */
    @HTTP(method = "DELETE", path = "spaces/{space}/members", hasBody = true)
    fun deleteMember(
        @Path("space") uuid: String,
        @Body body: WorkspaceMemberDeleteReq
    ): Observable<BaseResultDto<Boolean>>


    /**
     * 设置 内部成员 权限
     * @param uuid 空间id
     */
    @POST("spaces/{space}/members")
    fun setMemberRole(
        @Path("space") uuid: String,
        @Body body: SetWorkspaceMemberRoleReq
    ): Observable<BaseResultDto<Boolean>>


    /**
     * Defaults to onlyRemote while still carrying a one-day cacheTime (86400000 ms = 24 × 60 × 60
     * × 1000); callers change the cache type to make that lifetime matter.
     */
    @GET("spaces/{space}/guests")
    fun getSpaceGuests(
        @Path("space") uuid: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000L
    ): Observable<BaseResultDto<GuestsResultDTO>>

    //获取套餐信息
    @GET("spaces/{space}/validTime")
    fun getSpacePlan(
        @Path("space") spaceId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000L
    ): Observable<BaseResultDto<SpacePlanDTO>>

    /**
     * Takes no space id and defaults to firstCache with a one-day lifetime, unlike getSpacePlan
     * above, which defaults to onlyRemote.
     */
    @GET("spaces/plans")
    fun getPlans(
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 86400000L
    ): Observable<BaseResultDto<List<PlanDetails>>>

    /**
     * 通过spaceId获取对应的公开域名数据
     * */
    @POST("spaces/getPublicData")
    fun getSpacePublicData(
        @Body body: GetPublicSpaceDataReqDTO
    ): Observable<BaseResultDto<PublicSpaceDataResDTO>>

    /**
     * 检查域名是否可用
     */
    @POST("spaces/{space}/domain/check")
    fun checkDomain(
        @Path("space") spaceId: String,
        @Body body: CheckDomainReq
    ): Observable<BaseResultDto<Boolean>>

    /**
     * 获取卡券列表信息
     */
    @GET("spaces/{spaceId}/exclusiveCouponPopup")
    fun getExclusiveCouponPopupInfo(@Path("spaceId") spaceId: String):
            Observable<BaseResultDto<CouponListResponse>>

    /**
     * 获取用户卡券列表
     * */
    @GET("welfare/{space}/card/list")
    fun welfareCardList(
        @Path("space") spaceId: String,
        @Cache cacheType: CacheType = CacheType.firstCache
    ): Observable<BaseResultDto<List<ActivationCodeDTO>>>

    /**
     * 兑换福利码
     */
    @PUT("welfare/code/{code}")
    fun welfareCode(
        @Path("code") code: String,
        @Body request: WelfareCodeRequest
    ): Observable<BaseResultDto<Boolean>>

    /**
     * 获取首页新版推广弹窗
     * */
    @GET("spaces/v2/launchScreenInfo")
    fun launchScreenInfoV2(@Query("space") spaceId: String):
            Observable<BaseResultDto<List<LaunchScreenPopup>>>

    /**
     * Keyed by user id rather than space id, unlike most calls here, and it takes no cache
     * parameters.
     */
    @GET("users/{userId}/newUserAcquisitionTeamRecords")
    fun newUserAcquisitionTeamRecords(
        @Path("userId") userId: String
    ): Observable<BaseResultDto<NewUserAcquisitionTeamRecord>>

    /**
     * Like getSpaceGuests, it defaults to onlyRemote but keeps a one-day cacheTime for callers
     * that switch the cache type.
     */
    @GET("spaces/createOptions")
    fun getTeamCreateOptions(
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000L
    ): Observable<BaseResultDto<TeamCreateOptions>>
}
