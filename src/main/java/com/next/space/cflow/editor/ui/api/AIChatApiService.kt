/*
 * Declares the AI chat endpoints for a file block: a streamed question call, a file request call,
 * and listing and deleting saved conversations. The class annotations plug in the shared providers
 * for base URL, cookies, DNS, interceptors, the RxJava call adapter and cache config. Every method
 * returns an RxJava Observable. The extension functions alongside add envelope unwrapping,
 * event-stream parsing and threading on top of these raw calls.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.ai.AIChatDTO
import com.next.space.block.model.ai.AIChatFileReqDTO
import com.next.space.block.model.ai.AIChatListDeleteReqDTO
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
import okhttp3.ResponseBody
import retrofit2.CacheType
import retrofit2.http.Body
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming

@BaseUrlProvider(BaseHttpUrlProvider::class)
@CookieJar(BaseCookieJar::class)
@Dns(SpaseDns::class)
@Interceptor(BaseHttpHeaderInterceptor::class, BaseHttpLoggerInterceptor::class, BaseHttpExceptionInterceptor::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface AIChatApiService {

  @Headers("Accept:text/event-stream", "content-type:application/json; charset=utf-8")
  @POST("chat/ask")
  @Streaming
  fun aiChatAsk(@Body bodyJson: String): Observable<ResponseBody>

  @POST("chat/file")
  fun aiChatFile(@Body req: AIChatFileReqDTO): Observable<BaseResultDto<Boolean>>

  @GET("ai/chat/file")
  fun getChatFileConversationList(
    @Query("ossName") ossName: String,
    @Query("blockId") blockId: String,
    @Query("propertyId") propertyId: String? = null,
    @Cache cacheType: CacheType = CacheType.firstCache
  ): Observable<BaseResultDto<List<AIChatDTO>>>

  @HTTP(method = "DELETE", path = "ai/chat/file", hasBody = true)
  fun deleteAiChatConversation(@Body req:AIChatListDeleteReqDTO): Observable<BaseResultDto<Boolean>>

}
