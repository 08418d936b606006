package com.zenrorel.arch.http.cache

import com.zenrorel.arch.http.adapter.rxjava2.RxJavaCallAdapterInterceptor
import com.zenrorel.arch.http.model.BaseHttpResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.CacheType
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.Result
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Wraps the RxJava call adapters of an API interface: Observable calls with a cache type take
 * their answers from the cache and/or the network as the type says, every body that is a
 * BaseHttpResult learns where it came from, and the interface's RxJava interceptor sees each stream.
 */
class RxHttpCacheCallAdapterFactory(
    private val delegate: CallAdapter.Factory,
    private val cacheConfig: HttpCacheConfigProvider?,
    private val interceptor: RxJavaCallAdapterInterceptor?
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        val isObservable = getRawType(returnType) == Observable::class.java
        val isBodyObservable = isObservable && returnType is ParameterizedType &&
            getRawType(getParameterUpperBound(0, returnType)).let { it != Response::class.java && it != Result::class.java }
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            override fun adapt(call: Call<Any>): Any {
                var result = adapter.adapt(call)
                if (isBodyObservable) {
                    @Suppress("UNCHECKED_CAST")
                    result = withCache(call, result as Observable<Any>, retrofit, annotations, adapter.responseType())
                }
                return interceptor?.adapt(call, null, result) ?: result
            }
        }
    }

    private fun withCache(
        call: Call<Any>,
        remote: Observable<Any>,
        retrofit: Retrofit,
        annotations: Array<Annotation>,
        responseType: Type
    ): Observable<Any> {
        val request = call.request()
        val cacheType = request.tag(CacheType::class.java)
        val config = cacheConfig
        if (cacheType == null || config == null) {
            return remote.doOnNext { attach(it, cacheType, false) }
        }
        val cacheTime = request.header(RxHttpCache.HEADER_CACHE_TIME)?.toLongOrNull()

        fun cache(): RxHttpCache = RxHttpCache(File(config.getDirectory()))

        /**
         * The cached answer; with fresh, only one younger than the cache time.
         */
        fun readCache(fresh: Boolean): Observable<Any> = Observable.defer {
            val entry = cache().get(request)
            if (entry == null || (fresh && cacheTime != null && System.currentTimeMillis() - entry.time > cacheTime)) {
                return@defer Observable.empty<Any>()
            }
            val converter = retrofit.responseBodyConverter<Any>(responseType, annotations)
            val body = entry.body.toResponseBody(entry.contentType?.toMediaTypeOrNull())
            val value = converter.convert(body) ?: return@defer Observable.empty<Any>()
            attach(value, cacheType, true)
            Observable.just(value)
        }

        val network = remote.doOnNext { value ->
            attach(value, cacheType, false)
            if (cacheType != CacheType.onlyRemote && !config.isCache(value)) {
                cache().remove(request)
            }
        }

        return when (cacheType) {
            CacheType.onlyRemote -> network
            CacheType.onlyCache -> readCache(false)
            CacheType.ifCache -> readCache(true).switchIfEmpty(network)
            CacheType.firstCache -> Observable.concat(readCache(true), network)
            CacheType.firstRemote -> network.onErrorResumeNext { error: Throwable ->
                readCache(false).switchIfEmpty(Observable.error(error))
            }
            // The last cached answer (however old) at once, while the network refreshes the
            // cache for the next call; without a cached answer, the network answer.
            CacheType.lastCache -> readCache(false)
                .doOnNext { refresh(call.clone(), config) }
                .switchIfEmpty(network)
        }
    }

    /**
     * Runs the call in the background only to bring the cache up to date.
     */
    private fun refresh(call: Call<Any>, config: HttpCacheConfigProvider) {
        Observable.fromCallable { call.execute() }
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful && !config.isCache(response.body())) {
                    RxHttpCache(File(config.getDirectory())).remove(call.request())
                }
            }, { it.printStackTrace() })
    }

    private fun attach(value: Any?, cacheType: CacheType?, isFromCache: Boolean) {
        (value as? BaseHttpResult)?.attachCacheConfig(cacheType, isFromCache)
    }
}
