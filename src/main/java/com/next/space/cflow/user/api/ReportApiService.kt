/*
 * Declares the reporting HTTP API. Three POST calls send a DeviceInfoDTO to the advertisement
 * activate, paid and register endpoints, and each yields a BaseResultDto wrapping a Boolean.
 * report posts a ReportReqDTO to the behavior endpoint.
 */
package com.next.space.cflow.user.api

import com.google.gson.JsonElement
import com.next.space.block.model.other.report.ReportReqDTO
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.user.model.DeviceInfoDTO
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Carries the same annotation set as the payment API, so the base URL, interceptors, call adapter,
 * DNS, cookies and cache configuration match. report alone is typed as a raw Gson JsonElement
 * rather than BaseResultDto, so its callers read the body without the shared result wrapper.
 */
@BaseUrlProvider(BaseHttpUrlProvider::class)
@Interceptor(value = [BaseHttpHeaderInterceptor::class, BaseHttpLoggerInterceptor::class, BaseHttpExceptionInterceptor::class])
@RxJavaInterceptor(BaseCallAdapter::class)
@Dns(SpaseDns::class)
@CookieJar(BaseCookieJar::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface ReportApiService {
    /**
     * 激活上报
     * @param body 设备信息
     * @return Boolean
     */
    @POST("advertisement/activate")
    fun advertisementActivate(@Body body: DeviceInfoDTO): Observable<BaseResultDto<Boolean>>

    /**
     * 付费上报
     * @param body 设备信息
     * @return Boolean
     */
    @POST("advertisement/paid")
    fun advertisementPaid(@Body body: DeviceInfoDTO): Observable<BaseResultDto<Boolean>>

    /**
     * 注册上报
     * @param body 设备信息
     * @return Boolean
     */
    @POST("advertisement/register")
    fun advertisementRegister(@Body body: DeviceInfoDTO): Observable<BaseResultDto<Boolean>>

    /**
     * 上报日志
     */
    @POST("behavior/report")
    fun report(@Body body: ReportReqDTO): Observable<JsonElement>



}
