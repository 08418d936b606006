package com.next.space.cflow.message.api

import com.next.space.block.model.push.MsgReadReqDTO
import com.next.space.block.model.push.MsgRecordDTO
import com.next.space.block.model.push.UnreadDTO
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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The message centre's calls: the notifications of a channel, their unread counts, marking them
 * read, and the push alias of this device. Same base URL, interceptors, cookies, cache and DNS
 * as the other services of the app.
 */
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
interface MessageApiService {

    /**
     * One page of the notifications of a channel in a space, newest first: those created before
     * `before` (epoch millis; null for the newest), at most `limit` of them. The blocks, users and
     * activities the notifications point at come with them.
     */
    @GET("notifications")
    fun getNotifications(
        @Query("spaceId") spaceId: String,
        @Query("channel") channel: String,
        @Query("archived") archived: Boolean?,
        @Query("before") before: Long?,
        @Query("limit") limit: Int,
    ): Observable<BaseResultDto<MsgRecordDTO>>

    /**
     * Unread counts per space and channel; a null spaceId asks for every space.
     */
    @GET("notifications/unread")
    fun getUnread(
        @Query("spaceId") spaceId: String?,
    ): Observable<BaseResultDto<List<UnreadDTO>>>

    /**
     * Marks read one notification (notificationId), or every notification of a channel in a space
     * up to timestamp.
     */
    @POST("notifications/read")
    fun markRead(@Body body: MsgReadReqDTO): Observable<BaseResultDto<Boolean>>

    /**
     * Unbinds the push alias of the login user from every device, before this device sets it.
     */
    @DELETE("notifications/jpush/alias")
    fun clearJPushAlias(): Observable<BaseResultDto<Boolean>>
}
