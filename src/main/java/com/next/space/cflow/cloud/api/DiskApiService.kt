/*
 * Declares the upload endpoints: two requests for upload credentials, one parsed as OssResponse
 * and one as AwsResponse, plus resource search. DiskProviderImpl.getOssToken calls
 * getFileUploadInfo through apiService.
 */
package com.next.space.cflow.cloud.api

import com.next.disk_provider.bean.AwsResponse
import com.next.disk_provider.bean.OssResponse
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.cloud.bean.SearchResourceReq
import com.next.space.cflow.cloud.bean.SearchResourceResponse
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
 * Interceptors are given as an explicit value array, in the same header, logger, exception order
 * as CloudApiService.
 */
@CookieJar(BaseCookieJar::class)
@Dns(SpaseDns::class)
@BaseUrlProvider(BaseHttpUrlProvider::class)
@Interceptor(
    value = [
        BaseHttpHeaderInterceptor::class,
        BaseHttpLoggerInterceptor::class,
        BaseHttpExceptionInterceptor::class]
)
@RxHttpCacheConfig(
    BaseRxHttpCacheConfigProvider::class
)
@RxJavaInterceptor(BaseCallAdapter::class)
interface DiskApiService {


    /**
     * Posts to the Tc endpoint and parses OssResponse. The body parameter is nullable, so the
     * signature accepts a null OssUploadInfo.
     */
    @POST("upload/getTcFileUploadInfo")
    fun getFileUploadInfo(@Body uploadInfo: OssUploadInfo?): Observable<BaseResultDto<OssResponse>>

    /**
     * Takes the same request body as getFileUploadInfo, but posts it to the S3 endpoint and parses
     * AwsResponse.
     */
    @POST("upload/getS3FileUploadInfo")
    fun getAwsUploadInfo(@Body uploadInfo: OssUploadInfo?): Observable<BaseResultDto<AwsResponse>>


    /**
     * 搜索资源
     */
    @POST("search/resource")
    fun searchResource(@Body req: SearchResourceReq): Observable<BaseResultDto<SearchResourceResponse>>
}
