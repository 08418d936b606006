/*
 * Declares the Retrofit call for searching templates. The class annotations attach a base URL
 * provider, cookie jar, DNS, header, logger and exception interceptors, a cache config and the Rx
 * call adapter to this interface.
 */
package com.next.space.cflow.template.api

import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.template.model.TemplateSearchResultDTO
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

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
interface TemplateApi {

    /**
     * Sends GET docs/templates/search with spaceId and keywords as query parameters. Retrofit
     * leaves out a query parameter whose value is null, so spaceId can be omitted. The reply
     * arrives as an Observable of a BaseResultDto wrapping a TemplateSearchResultDTO.
     */
    @GET("docs/templates/search")
    fun search(
        @Query("spaceId") spaceId: String? = null,
        @Query("keywords") keywords: String?,
    ): Observable<BaseResultDto<TemplateSearchResultDTO>>

}
