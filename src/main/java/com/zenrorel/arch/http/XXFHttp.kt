package com.zenrorel.arch.http

import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor
import com.zenrorel.arch.http.cache.RxHttpCacheCallAdapterFactory
import com.zenrorel.arch.http.cache.RxHttpCacheInterceptor
import com.zenrorel.arch.json.GsonFactory
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Cache
import retrofit2.http.Tag
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the Retrofit service of an API interface from its annotations (cookie jar, base URL, DNS,
 * interceptors, cache config, RxJava interceptor) and keeps one per interface.
 */
object XXFHttp {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> getApiService(apiClazz: Class<T>): T {
        services[apiClazz]?.let { return apiClazz.cast(it) }
        synchronized(services) {
            services[apiClazz]?.let { return apiClazz.cast(it) }
            val service = createApiService(apiClazz)
            services[apiClazz] = service as Any
            return service
        }
    }

    /**
     * Disposes the subscription unless it is null or already disposed.
     */
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    private fun <T> newInstance(clazz: Class<T>): T {
        // A Kotlin object is used as it is.
        try {
            val instance = clazz.getDeclaredField("INSTANCE")
            if (java.lang.reflect.Modifier.isStatic(instance.modifiers) && instance.type == clazz) {
                return clazz.cast(instance.get(null))
            }
        } catch (e: NoSuchFieldException) {
        }
        val constructor = clazz.getDeclaredConstructor()
        constructor.isAccessible = true
        return constructor.newInstance()
    }

    private fun <T> createApiService(apiClazz: Class<T>): T {
        val urlProvider = apiClazz.getAnnotation(BaseUrlProvider::class.java)
            ?: throw IllegalArgumentException("${apiClazz.name} has no @BaseUrlProvider")
        val baseUrl = newInstance(urlProvider.value.java).getBaseUrl(apiClazz)

        val builder = OkHttpClientBuilder()
        apiClazz.getAnnotation(CookieJar::class.java)?.let { builder.cookieJar(newInstance(it.value.java)) }
        apiClazz.getAnnotation(Dns::class.java)?.let { builder.dns(newInstance(it.value.java)) }
        apiClazz.getAnnotation(Interceptor::class.java)?.value?.forEach {
            builder.addInterceptor(newInstance(it.java))
        }
        val cacheConfig = apiClazz.getAnnotation(RxHttpCacheConfig::class.java)?.let { newInstance(it.value.java) }
        if (cacheConfig != null) {
            builder.addInterceptor(RxHttpCacheInterceptor(cacheConfig))
        }
        val rxInterceptor = apiClazz.getAnnotation(RxJavaInterceptor::class.java)?.let { newInstance(it.value.java) }

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .addConverterFactory(StringBodyConverterFactory)
            .addConverterFactory(GsonConverterFactory.create(GsonFactory.createGson()))
            .addCallAdapterFactory(
                RxHttpCacheCallAdapterFactory(RxJava3CallAdapterFactory.create(), cacheConfig, rxInterceptor)
            )
            .build()
        installCacheMethods(retrofit, apiClazz)
        return retrofit.create(apiClazz)
    }

    /**
     * The served Retrofit does not know the retrofit2.http.Cache parameter. For each method that has
     * one, the method is parsed here as if that parameter were a @Tag, so its CacheType travels as
     * the request's tag (read by the cache interceptor and call adapter), and the parsed method is
     * put in Retrofit's method cache.
     */
    private fun installCacheMethods(retrofit: Retrofit, apiClazz: Class<*>) {
        val methods = apiClazz.methods.filter { method ->
            method.parameterAnnotations.any { annotations -> annotations.any { it is Cache } }
        }
        if (methods.isEmpty()) {
            return
        }
        val cacheField = Retrofit::class.java.getDeclaredField("serviceMethodCache")
        cacheField.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val methodCache = cacheField.get(retrofit) as MutableMap<Method, Any>
        val builderClass = Class.forName("retrofit2.RequestFactory\$Builder")
        val constructor = builderClass.getDeclaredConstructor(Retrofit::class.java, Method::class.java)
        constructor.isAccessible = true
        val annotationsField = builderClass.getDeclaredField("parameterAnnotationsArray")
        annotationsField.isAccessible = true
        val build = builderClass.getDeclaredMethod("build")
        build.isAccessible = true
        val parse = Class.forName("retrofit2.HttpServiceMethod").getDeclaredMethod(
            "parseAnnotations", Retrofit::class.java, Method::class.java, Class.forName("retrofit2.RequestFactory")
        )
        parse.isAccessible = true
        for (method in methods) {
            val builder = constructor.newInstance(retrofit, method)
            val parameterAnnotations = method.parameterAnnotations.map { annotations ->
                if (annotations.any { it is Cache }) {
                    (annotations.filterNot { it is Cache } + tagAnnotation).toTypedArray()
                } else {
                    annotations
                }
            }.toTypedArray()
            annotationsField.set(builder, parameterAnnotations)
            val requestFactory = build.invoke(builder)
            methodCache[method] = parse.invoke(null, retrofit, method, requestFactory)!!
        }
    }

    /**
     * A String @Body is the request's text as the caller wrote it (the services pass JSON they
     * built), not a JSON string literal of it as Gson would make.
     */
    private object StringBodyConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit,
        ): Converter<*, RequestBody>? =
            if (type == String::class.java) Converter<String, RequestBody> { it.toRequestBody("application/json; charset=utf-8".toMediaType()) } else null
    }

    private val tagAnnotation: Tag by lazy {
        Proxy.newProxyInstance(Tag::class.java.classLoader, arrayOf(Tag::class.java), InvocationHandler { proxy, method, args ->
            when (method.name) {
                "annotationType" -> Tag::class.java
                "equals" -> proxy === args?.getOrNull(0)
                "hashCode" -> 0
                "toString" -> "@retrofit2.http.Tag()"
                else -> null
            }
        }) as Tag
    }
}
