/*
 * Declares the Retrofit HTTP interface for user accounts, sign-in and binding, AI quota and
 * members, space subscriptions, activities, credits, wallet withdrawals, record queries and a few
 * outbound reporting calls. The class-level annotations configure how the generated client
 * resolves its base URL, cookies, DNS and interceptor chain. Each method maps to one request and
 * returns an RxJava Observable. Most results are wrapped in BaseResultDto, so callers unwrap the
 * payload from it. Several methods take a CacheType and a "cache" header, and the configured cache
 * provider reads them. The four login overloads share a name and differ only by body type and
 * path.
 */
package com.next.space.cflow.user.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.other.ActivityDTO
import com.next.space.block.model.other.IntegralRecordDTO
import com.next.space.block.model.user.CancelAccountReqDTO
import com.next.space.block.model.user.OccupationDTO
import com.next.space.block.model.user.OneClickLoginReqDTO
import com.next.space.block.model.user.OneClickLoginResDTO
import com.next.space.block.model.user.UserInfoImproveDto
import com.next.space.block.model.withdraw.SharePaidRecordsDTO
import com.next.space.block.model.withdraw.WithdrawOrderDTO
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
import com.next.space.cflow.user.model.AddMembers
import com.next.space.cflow.user.model.AiDetailDTO
import com.next.space.cflow.user.model.AiModel
import com.next.space.cflow.user.model.AuthorizationReq
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.BindingThirdEntity
import com.next.space.cflow.user.model.CaptchaPassword
import com.next.space.cflow.user.model.CheckUserDto
import com.next.space.cflow.user.model.CreditBalanceStatistics
import com.next.space.cflow.user.model.EmailEntity
import com.next.space.cflow.user.model.LoginAuthenticationReq
import com.next.space.cflow.user.model.LoginCaptchaReq
import com.next.space.cflow.user.model.LoginPasswordReq
import com.next.space.cflow.user.model.LoginTokenReq
import com.next.space.cflow.user.model.Old2NewPassword
import com.next.space.cflow.user.model.PasswordAuthReq
import com.next.space.cflow.user.model.PhoneAuthReq
import com.next.space.cflow.user.model.PhoneBindReq
import com.next.space.cflow.user.model.PublicDataResp
import com.next.space.cflow.user.model.RegisterReq
import com.next.space.cflow.user.model.SendSmsReq
import com.next.space.cflow.user.model.SignupReq
import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.model.TotalInWalletDTO
import com.next.space.cflow.user.model.WithdrawRequestDTO
import com.next.space.cflow.user.provider.model.FindUserDTO
import com.next.space.cflow.user.provider.model.NewUserActivityEntity
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.RecordsQueryReq
import com.next.space.cflow.user.provider.model.SubscriptionMap
import com.next.space.cflow.user.provider.model.WarningEntity
import com.next.space.kmm.entity.AiUsageDTO
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor

import io.reactivex.rxjava3.core.Observable

import kotlin.ReplaceWith

import retrofit2.CacheType
import retrofit2.http.Body
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Relative paths in every method below resolve against the URL from BaseHttpUrlProvider. Requests
 * go through the cookie jar, the SpaseDns resolver and the three listed interceptors.
 */
@BaseUrlProvider(BaseHttpUrlProvider::class)
@CookieJar(BaseCookieJar::class)
@Dns(SpaseDns::class)
@Interceptor(
    value = [
        BaseHttpHeaderInterceptor::class,
        BaseHttpLoggerInterceptor::class,
        BaseHttpExceptionInterceptor::class,
    ]
)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
@RxJavaInterceptor(BaseCallAdapter::class)
interface UserApiService {

    /**
     * 获取当前用户信息
     */
    @GET("users/me")
    fun getCurrentUser(
        @Cache cacheType: CacheType,
        @Header("cache") cacheTime: Long
    ): Observable<BaseResultDto<UserDTO>>


    /**
     * This does the same as getCurrentUser but takes the target user id as a path segment. It has
     * no defaults, so every caller must pass both cache arguments explicitly.
     */
    @GET("users/{user}")
    fun getMyInfo(
        @Cache cacheType: CacheType,
        @Header("cache") cacheTime: Long,
        @Path("user") user: String
    ): Observable<BaseResultDto<UserDTO>>

    /**
     * Both query parameters default to an empty string rather than null. Retrofit drops only null
     * query values, so a call such as usersFind(phone = "138") still sends an empty email
     * parameter alongside it.
     */
    @GET("users/find")
    fun usersFind(
        @Query("phone") phone: String = "",
        @Query("email") email: String = "",
        @Cache cacheType: CacheType = CacheType.firstCache,
    ): Observable<BaseResultDto<FindUserDTO>>

    /**
     * The email to check travels in the request body. By contrast, checkUserExistence below puts
     * the phone number in the URL path.
     */
    @PATCH("emails/check")
    fun checkEmail(
        @Body entity: EmailEntity
    ): Observable<BaseResultDto<CheckUserDto>>

    @PATCH("phones/{phone}/check")
    fun checkUserExistence(
        @Path("phone") mobile: String,
    ): Observable<BaseResultDto<CheckUserDto>>

    /**
     * These defaults apply only when a Kotlin caller omits the arguments. The same "cache" header
     * value recurs as the default on most cached endpoints in this interface.
     */
    @GET("users/occupations")
    fun getOccupations(
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<List<OccupationDTO>>>

    /**
     * This call requests an email captcha. Its Boolean result reports whether the send was
     * accepted, as opposed to the authorization calls below, which return AuthorizationResp.
     */
    @POST("emails/captchas")
    fun emailCaptcha(
        @Body entity: EmailEntity,
    ): Observable<BaseResultDto<Boolean>>

    /**
     * The five authorization endpoints all return AuthorizationResp and differ only in path suffix
     * and request body type. The two third-party variants share the AuthorizationReq body.
     */
    @POST("users/authorization/wechat")
    fun wechatAuthorization(
        @Body entity: AuthorizationReq
    ): Observable<BaseResultDto<AuthorizationResp>>

    @POST("users/authorization/qq")
    fun qqAuthorization(
        @Body entity: AuthorizationReq
    ): Observable<BaseResultDto<AuthorizationResp>>

    @POST("users/authorization/email")
    fun emailAuthorization(
        @Body entity: EmailEntity
    ): Observable<BaseResultDto<AuthorizationResp>>

    @POST("users/authorization/phone")
    fun phoneAuthorization(
        @Body entity: PhoneAuthReq
    ): Observable<BaseResultDto<AuthorizationResp>>

    @POST("users/authorization/password")
    fun passwordAuthorization(
        @Body entity: PasswordAuthReq
    ): Observable<BaseResultDto<AuthorizationResp>>

    /**
     * Resetting by phone identifies the account through the path and carries the captcha and new
     * password in the body. resetByEmail carries everything in the body instead.
     */
    @PATCH("phones/{phone}/password/reset")
    fun resetByPhone(
        @Body entity: CaptchaPassword,
        @Path("phone") phone: String
    ): Observable<BaseResultDto<Boolean>>

    /**
     * This call changes the password by supplying the old one, and it is addressed by user id
     * rather than by phone or email.
     */
    @PATCH("users/{user}/password")
    fun resetByOldPassword(
        @Body entity: Old2NewPassword,
        @Path("user")userId:String
    ):Observable<BaseResultDto<Boolean>>

    @PATCH("emails/password/reset")
    fun resetByEmail(
        @Body entity: CaptchaPassword
    ): Observable<BaseResultDto<Boolean>>

    /**
     * Binding and unbinding a third-party account use the same BindingThirdEntity body. They
     * differ in HTTP method and path: binding is a POST to bindAuthorizationCode, and unbinding is
     * a PATCH to unbind.
     */
    @POST("users/{user}/bindAuthorizationCode")
    fun bindThirdAccount(
        @Body entity: BindingThirdEntity,
        @Path("user") user: String
    ): Observable<BaseResultDto<Boolean>>

    /**
     * The new phone details travel in PhoneBindReq, while the user whose binding changes is
     * identified by the path.
     */
    @POST("users/{user}/changeBindPhone")
    fun changeBindPhone(
        @Body entity: PhoneBindReq,
        @Path("user") user: String
    ): Observable<BaseResultDto<Boolean>>

    @PATCH("users/{user}/unbind")
    fun unbind(
        @Body entity: BindingThirdEntity,
        @Path("user") user: String
    ): Observable<BaseResultDto<Boolean>>


    /**
     * This lookup is keyed only by phone number in the path and sends no cache arguments.
     */
    @GET("phones/{phone}/publicData")
    fun getPublicData(
        @Path("phone") phone: String
    ): Observable<BaseResultDto<PublicDataResp>>


    /**
     * Unlike most endpoints here, the model list defaults to CacheType.ifCache, together with the
     * shared "cache" header value.
     */
    @GET("agi/models")
    fun aiModels(
        @Cache cacheType: CacheType = CacheType.ifCache,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<List<AiModel>>>


    /**
     * Usage defaults to onlyRemote, which means the header value is still sent even though the
     * default mode does not read the cache.
     */
    @GET("spaces/{space}/ai/usage")
    fun aiUsage(
        @Path("space") space: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<AiUsageDTO>>


    /**
     * Paging parameters are nullable. Passing null makes Retrofit omit the parameter, so the
     * server's own default applies; omitting the argument sends page=1 and perPage=20.
     */
    @GET("spaces/{space}/ai/detail")
    fun aiDetail(
        @Path("space") space: String,
        @Query("page") page: Int? = 1,
        @Query("perPage") perPage: Int? = 20
    ): Observable<BaseResultDto<List<AiDetailDTO>>>


    /**
     * The same path, spaces/{space}/ai/members, is used for listing, deleting and adding members,
     * with GET, DELETE and POST respectively.
     */
    @GET("spaces/{space}/ai/members")
    fun aiMembers(
        @Path("space") space: String
    ): Observable<BaseResultDto<List<SpaceAiMembers>>>

    @HTTP(method = "DELETE", path = "spaces/{space}/ai/members", hasBody = true)
    fun aiMembersDelete(
        @Path("space") space: String,
        @Body entity: SpaceAiMembers
    ): Observable<BaseResultDto<JsonElement>>


    /**
     * Adding members posts an AddMembers body. The result is an untyped JsonElement inside
     * BaseResultDto.
     */
    @POST("spaces/{space}/ai/members")
    fun aiMembersAdd(
        @Path("space") space: String,
        @Body entity: AddMembers
    ): Observable<BaseResultDto<JsonElement>>


    /**
     * Subscription data defaults to firstCache. The result type is SubscriptionMap rather than a
     * list.
     */
    @GET("spaces/{space}/subscriptionData")
    fun subscriptionData(
        @Path("space") space: String,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<SubscriptionMap>>


    /**
     * Recent activity defaults to onlyRemote. getNewUserActivity below takes no parameters, so the
     * caller cannot choose a cache mode for it.
     */
    @GET("activity/recently")
    fun getRecentlyActivity(
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<ActivityDTO>>


    @GET("configuration/activity/new/user")
    fun getNewUserActivity(): Observable<BaseResultDto<List<NewUserActivityEntity>>>


    /**
     * The absolute URL overrides the base URL provider for this call. The response is a bare
     * JsonElement, not a BaseResultDto, so callers must not unwrap it like the other endpoints.
     */
    @POST("https://open.feishu.cn/open-apis/bot/v2/hook/YOUR_INFO_HOOK_TOKEN")
    fun sendAppInfo(
        @Body body: WarningEntity
    ): Observable<JsonElement>

    /**
     * This call posts to a different absolute URL with the same WarningEntity body and the same
     * bare JsonElement response as sendAppInfo.
     */
    @POST("https://open.feishu.cn/open-apis/bot/v2/hook/YOUR_WARNING_HOOK_TOKEN")
    fun sendAppWarning(
        @Body body: WarningEntity
    ): Observable<JsonElement>


    /**
     * 小米数据上报
     */
    @GET
    fun xiaomiLog(@Url url: String): Observable<JsonObject>


    /**
     * 上传数据
     */
    @POST("https://api.ads.heytapmobi.com/api/uploadActiveData")
    fun oppoLog(
        @Header("signature") signature: String,
        @Header("timestamp") timestamp: Long,
        @Header("Content-Type") contentType: String = "application/json;charset=UTF-8",
        @Body body: String
    ): Observable<JsonObject>


    /**
     * The balance is returned as a plain Int inside BaseResultDto. This call declares no cache
     * parameters.
     */
    @GET("users/creditBalance")
    fun getCreditBalance(): Observable<BaseResultDto<Int>>


    /**
     * Statistics default to onlyRemote with the shared "cache" header value.
     */
    @GET("users/creditBalance/statistics")
    fun getCreditBalanceStatistics(
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<CreditBalanceStatistics>>


    /**
     * 删除账号
     */
    @HTTP(method = "DELETE", path = "users/{user}", hasBody = true)
    fun cancelAccount(
        @Path("user") user: String,
        @Body body: CancelAccountReqDTO
    ): Observable<BaseResultDto<JsonElement>>

    /**
     * 获取验证码
     */
    @POST("phones/{phone}/captchas")
    fun getSmsCode(
        @Path("phone") phone: String, @Body body: SendSmsReq
    ): Observable<BaseResultDto<Boolean>>

    /**
     * 使用短信注册
     */
    @Deprecated("", ReplaceWith("/users/signup"))
    @POST("phones/{phone}/users")
    fun registerPhone(
        @Path("phone") phone: String, @Body body: RegisterReq
    ): Observable<BaseResultDto<UserDTO>>


    /**
     * 用户注册接口
     */
    @POST("users/signup")
    fun signup(
        @Body body: SignupReq
    ): Observable<BaseResultDto<UserDTO>>

    /**
     * 短信验证码登录或注册
     */
    @POST("phones/{phone}/tokens")
    fun login(@Path("phone") phone: String,@Body body: LoginTokenReq): Observable<BaseResultDto<UserDTO>>

    /**
     * 登录授权码
     */
    @POST("users/login/authorization/code")
    fun login(@Body body: LoginAuthenticationReq): Observable<BaseResultDto<UserDTO>>


    /**
     * 短信验证码登陆
     */
    @POST("users/login/captchas")
    fun login(@Body body: LoginCaptchaReq): Observable<BaseResultDto<UserDTO>>

    /**
     * 密码登陆
     */
    @POST("users/login/password")
    fun login(@Body body: LoginPasswordReq): Observable<BaseResultDto<UserDTO>>


    /**
     * 一键登陆
     */
    @Deprecated("过时了")
    @POST("phones/oneclick")
    fun oneClickLogin(@Body body: OneClickLoginReqDTO): Observable<BaseResultDto<UserDTO>>

    /**
     * This hits the same phones/oneclick endpoint as the deprecated oneClickLogin, but it decodes
     * the response as OneClickLoginResDTO instead of UserDTO.
     */
    @POST("phones/oneclick")
    fun oneClickLogin2(@Body body: OneClickLoginReqDTO): Observable<BaseResultDto<OneClickLoginResDTO>>


    /**
     * The PATCH to users/{user}/complete sends UserInfoImproveDto and returns the updated UserDTO.
     */
    @PATCH("users/{user}/complete")
    fun improveUserInfo(
        @Path("user") user: String,
        @Body body: UserInfoImproveDto
    ): Observable<BaseResultDto<UserDTO>>


    /**
     * The path segment is the user's uuid. The result is a RecordInfoDTO rather than user data.
     */
    @GET("users/{user}/root")
    fun getUserRoot(
        @Path("user") uuid: String
    ): Observable<BaseResultDto<RecordInfoDTO>>


    /**
     * lastTimestamp is required and has no default. The result maps each String key to an Int
     * count.
     */
    @GET("welfare/unread")
    fun welfareUnread(
        @Query("lastTimestamp") lastTimestamp: Long,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<Map<String, Int>>>

    /**
     * 提现订单列表
     */
    @GET("orders/withdrawOrderList")
    fun withdrawOrderList(
        @Query("space") spaceId: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<PageResultDto<WithdrawOrderDTO>>>


    /**
     * 创建提现申请
     */
    @POST("orders/withdrawFromWallet")
    fun withdrawFromWallet(
        @Body body: WithdrawRequestDTO
    ): Observable<BaseResultDto<Boolean>>


    /**
     * 钱包中总额余额信息
     */
    @GET("orders/totalInWallet")
    fun totalInWallet(
        @Query("space") space: String,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<TotalInWalletDTO>>

    /**
     * 分成记录
     */
    @GET("spaces/{space}/sharePaidRecords")
    fun sharePaidRecords(
        @Path("space") spaceId: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Cache cacheType: CacheType = CacheType.firstCache,
        @Header("cache") cacheTime: Long = 86400000
    ): Observable<BaseResultDto<SharePaidRecordsDTO>>


    /**
     * Credit incomes are paged through PageResultDto. page and perPage are required and no cache
     * parameters are declared.
     */
    @GET("users/creditIncomes")
    fun getCreditIncomes(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ): Observable<BaseResultDto<PageResultDto<IntegralRecordDTO>>>

    /**
     * 查询数据库
     */
    @POST("records/query")
    fun recordsQuery(@Body request: RecordsQueryReq): Observable<BaseResultDto<RecordsQueryDTO>>

    /**
     * The JsonObject body is serialized as given, so callers must build its fields themselves. The
     * response type is FindUserDTO, the same type that usersFind returns.
     */
    @PUT("users/temporary")
    fun usersTemporary(@Body phone: JsonObject): Observable<BaseResultDto<FindUserDTO>>


}
