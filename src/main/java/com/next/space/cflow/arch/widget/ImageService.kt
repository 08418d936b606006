/*
 * Retrofit interface that sends HEAD requests, so only headers come back. Its annotations route
 * calls through the shared header, logger and exception interceptors, the cache config, the call
 * adapter, the base URL provider, DNS and the cookie jar.
 */
package com.next.space.cflow.arch.widget

import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Url

/*
 * 该类专门用来校验图片是否最新
 */
@Interceptor(
	BaseHttpHeaderInterceptor::class,
	BaseHttpLoggerInterceptor::class,
	BaseHttpExceptionInterceptor::class
)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
@RxJavaInterceptor(BaseCallAdapter::class)
@BaseUrlProvider(BaseHttpUrlProvider::class)
@Dns(SpaseDns::class)
@CookieJar(BaseCookieJar::class)
interface ImageService {
	/**
	 * The second argument is sent as If-None-Match. Under HTTP conditional requests, status 304
	 * means the server copy still matches and 200 means it changed. With the Void body type, no
	 * body is read.
	 */
	@HEAD
	fun getImg(@Url url: String, @Header("If-None-Match") lastModify: String): Observable<Response<Void>>
}
