package com.zenrorel.arch.annotation

import com.zenrorel.arch.http.adapter.rxjava2.RxJavaCallAdapterInterceptor
import com.zenrorel.arch.http.cache.HttpCacheConfigProvider
import com.zenrorel.arch.http.url.UrlProvider
import kotlin.reflect.KClass

/**
 * The cookie jar of every request of the API interface (created with its no-argument constructor).
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CookieJar(val value: KClass<out okhttp3.CookieJar>)

/**
 * Gives the base URL of the API interface.
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseUrlProvider(val value: KClass<out UrlProvider>)

/**
 * The DNS of the API interface's client.
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Dns(val value: KClass<out okhttp3.Dns>)

/**
 * Application interceptors of the API interface's client, in order.
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Interceptor(vararg val value: KClass<out okhttp3.Interceptor>)

/**
 * Where and what the API interface caches for calls with a retrofit2.http.Cache parameter.
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RxHttpCacheConfig(val value: KClass<out HttpCacheConfigProvider>)

/**
 * Sees (and may replace) every RxJava stream the API interface returns.
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RxJavaInterceptor(val value: KClass<out RxJavaCallAdapterInterceptor>)
