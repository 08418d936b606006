/*
 * Declares the payment HTTP API as an annotated interface. Its methods map to GET and POST
 * endpoints, and each returns an RxJava Observable of BaseResultDto. Plan lists come in three
 * kinds (general, AI usage and capacity), and getCouponList and getQuote price a chosen plan. Four
 * order-creating calls (pay, createCapacityOrder, createAiUsageOrder and
 * createSharePaidWelfareCodeOrder) all return WxPayOrderResDTO. getOrderState looks up an order by
 * the id placed in its path. The remaining calls list orders page by page, cancel auto-renewal,
 * list purchased welfare codes and run an activity check for a space.
 */
package com.next.space.cflow.user.api

import com.next.space.block.model.other.pay.WxPayOrderResDTO
import com.next.space.block.model.user.pay.PayRequestDTO
import com.next.space.block.model.user.pay.PlanListDTO
import com.next.space.block.model.user.pay.PlanStatusDTO
import com.next.space.block.model.user.pay.SharePaidWelfareCodePreOrderDTO
import com.next.space.block.model.user.pay.WelfareCodeBatchListVO
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.BaseHttpUrlProvider
import com.next.space.cflow.arch.http.BaseRxHttpCacheConfigProvider
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.user.model.ActivityCheckDTO
import com.next.space.cflow.user.model.CouponListResponse
import com.next.space.cflow.user.model.OrderListResp
import com.next.space.cflow.user.model.PlanQuoteReq
import com.next.space.cflow.user.model.QuoteResponse
import com.zenrorel.arch.annotation.BaseUrlProvider
import com.zenrorel.arch.annotation.CookieJar
import com.zenrorel.arch.annotation.Dns
import com.zenrorel.arch.annotation.Interceptor
import com.zenrorel.arch.annotation.RxHttpCacheConfig
import com.zenrorel.arch.annotation.RxJavaInterceptor

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import retrofit2.CacheType
import retrofit2.http.Body
import retrofit2.http.Cache
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The class annotations supply the base URL provider, the header, logging and exception
 * interceptors, an Rx call adapter, custom DNS, a cookie jar and cache configuration. For cached
 * calls, cacheTime is sent as a request header named cache, defaulting to
 * TimeUnit.DAYS.toMillis(1), which is 86,400,000 ms. The three plan-list calls default to
 * CacheType.onlyRemote, while getCouponList and getQuote default to firstCache. Retrofit omits
 * query parameters passed as null, so filters such as type and payType are optional. getOrderList
 * pages start at 1 with 10 records per page by default, and activityCheck defaults type to
 * readbook.
 */
@BaseUrlProvider(BaseHttpUrlProvider::class)
@Interceptor(value = [BaseHttpHeaderInterceptor::class, BaseHttpLoggerInterceptor::class, BaseHttpExceptionInterceptor::class])
@RxJavaInterceptor(BaseCallAdapter::class)
@Dns(SpaseDns::class)
@CookieJar(BaseCookieJar::class)
@RxHttpCacheConfig(BaseRxHttpCacheConfigProvider::class)
interface PayApiService {
    /**
     * 获取套餐列表
     * @param spaceId 空间id
     * @return
     */
    @GET("plans/newList")
    fun getPlans(
        @Query("spaceId") spaceId: String,
        @Query("type") type: String? = null,
        @Query("payType") payType: String? = null,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = TimeUnit.DAYS.toMillis(1)
    ): Observable<BaseResultDto<PlanListDTO>>

    /**
     * 获取AI口令套餐列表
     * @param spaceId 空间id
     * @return
     */
    @GET("plans/aiUsagePlanList")
    fun getAIPlans(
        @Query("spaceId") spaceId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = TimeUnit.DAYS.toMillis(1)
    ): Observable<BaseResultDto<PlanListDTO>>

    /**
     * 获取容量充值套餐列表
     * @param spaceId 空间id
     * @return
     */
    @GET("plans/capacityPlanList")
    fun getCapacityPlans(
        @Query("spaceId") spaceId: String,
        @Cache cacheType: CacheType = CacheType.onlyRemote,
        @Header("cache") cacheTime: Long = TimeUnit.DAYS.toMillis(1)
    ): Observable<BaseResultDto<PlanListDTO>>

    /**
     * 订单状态
     * @param order
     * @return PlanStatusDTO
     */
    @GET("orders/{order}/status")
    fun getOrderState(@Path("order") order: String): Observable<BaseResultDto<PlanStatusDTO>>

    /**
     * 创建支付预订单
     * @param body
     * @return WxPayOrderResDTO
     */
    @POST("pays/createPreOrder/v2")
    fun pay(@Body body: PayRequestDTO): Observable<BaseResultDto<WxPayOrderResDTO>>

    /**
     * 创建容量购买订单
     * @param body PayRequestDTO
     * @return WxPayOrderResDTO 支付信息
     */
    @POST("pays/createCapacityOrder")
    fun createCapacityOrder(@Body body: PayRequestDTO): Observable<BaseResultDto<WxPayOrderResDTO>>

    /**
     * 创建 AI 口令购买订单
     * @param body PayRequestDTO
     * @return WxPayOrderResDTO 支付信息
     */
    @POST("pays/createAiUsageOrder")
    fun createAiUsageOrder(@Body body: PayRequestDTO): Observable<BaseResultDto<WxPayOrderResDTO>>

    /**
     * 获取订单列表
     * @param page 当前跳转的页码，从1开始
     * @param perPage 每页显示的记录数量
     * @param space 空间ID
     * @param spacePlanType 空间计划类型
     * @return
     */
    @GET("orders/list")
    fun getOrderList(
        @Query("page") page: Int = 1,
        @Query("perPage") perPage: Int = 10,
        @Query("space") space: String,
        @Query("spacePlanType") spacePlanType: String? = null
    ): Observable<BaseResultDto<OrderListResp>>

    /**
     * 优惠券列表
     * @param type 优惠券类型
     * @param payType
     * @param planId 套餐id
     * @param month 购买月份数
     * @param spaceId 空间id
     * @param cacheType 指定本次策略
     * @param cacheTime 设置缓存时间
     * @return
     */
    @GET("plans/couponList")
    fun getCouponList(
        @Query("type") type: String? = null,
        @Query("payType") payType: String? = null,
        @Query("planId") planId: String?,
        @Query("month") month: Int? = null,
        @Query("spaceId") spaceId: String? = null,
        @Cache cacheType: CacheType = CacheType.firstCache,  //指定本次策略
        @Header("cache") cacheTime: Long = TimeUnit.DAYS.toMillis(1), //设置缓存时间
    ): Observable<BaseResultDto<CouponListResponse>>

    /**
     * 查询套餐优惠价格
     * 
     * @param planQuoteReq 套餐计算请求参数
     * @param cacheType 指定本次策略
     * @param cacheTime 设置缓存时间
     * @return 套餐优惠价格信息
     */
    @POST("plans/quote")
    fun getQuote(
        @Body planQuoteReq: PlanQuoteReq,
        @Cache cacheType: CacheType = CacheType.firstCache,  //指定本次策略
        @Header("cache") cacheTime: Long = TimeUnit.DAYS.toMillis(1), //设置缓存时间
    ): Observable<BaseResultDto<QuoteResponse>>

    /**
     * 取消自动续费
     * @param spaceId 空间ID
     * @return
     */
    @POST("plans/unSignRenewal")
    fun unSignRenewal(@Query("spaceId") spaceId: String): Observable<BaseResultDto<Boolean>>

    /**
     * 创建分享福利码预订单
     * @param body SharePaidWelfareCodePreOrderDTO
     * @return WxPayOrderResDTO 支付信息
     */
    @POST("pays/createSharePaidWelfareCodeOrder")
    fun createSharePaidWelfareCodeOrder(@Body body: SharePaidWelfareCodePreOrderDTO): Observable<BaseResultDto<WxPayOrderResDTO>>

    /**
     * 获取分享福利码购买记录
     * @param blockId 分享的根block
     * @param spaceId 分享的space
     * @return WelfareCodeBatchListVO 购买的福利码批次列表
     */
    @GET("orders/purchasedWelfareCodes")
    fun getPurchasedWelfareCodes(
        @Query("blockId") blockId: String? = null,
        @Query("spaceId") spaceId: String? = null
    ): Observable<BaseResultDto<WelfareCodeBatchListVO>>

    /**
     * 活动检查
     * @param type 活动类型，默认 readbook
     * @param spaceId 空间ID
     * @return ActivityCheckDTO
     */
    @GET("plans/activityCheck")
    fun activityCheck(
        @Query("type") type: String = "readbook",
        @Query("spaceId") spaceId: String
    ): Observable<BaseResultDto<ActivityCheckDTO>>
}
