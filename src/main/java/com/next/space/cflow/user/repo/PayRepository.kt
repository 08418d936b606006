/*
 * Fetches payment data through PayApiService. It returns coupon lists for a space, either for one
 * plan or through the "all" type, and price quotes for a plan, and every response is unwrapped
 * with HttpResultFunction.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.PayApiService
import com.next.space.cflow.user.model.PlanQuoteReq
import com.next.space.cflow.user.model.QuoteResponse
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import retrofit2.CacheType

object PayRepository {

    fun getCouponList(spaceId: String, planId: String): Observable<List<PlanCouponDto>> {
        return getCouponListInner(planId = planId, spaceId = spaceId)
    }

    fun getAllCouponList(spaceId: String): Observable<List<PlanCouponDto>> {
        // Passes type "all" together with a fixed plan ID in place of a caller's plan, while
        // spaceId still comes from the caller.
        return getCouponListInner("all", planId = "10000000-0000-0000-0000-000000000000", spaceId = spaceId)
    }

    /**
     * 获取折扣券列表
     * @param type    券的类型
     * @param payType 可不传
     * @param planId  商品ID
     * @param spaceId 空间id
     */
    private fun getCouponListInner(
        type: String? = null,
        payType: String? = null,
        planId: String? = null,
        spaceId: String? = null
    ): Observable<List<PlanCouponDto>> {
        return apiService(PayApiService::class.java)
            .getCouponList(type, payType, planId, spaceId = spaceId)
            .map(HttpResultFunction())
            .map { t -> t.list ?: emptyList() }
    }

    /**
     * 获取支付金额明细
     */
    fun getQuote(
        req: PlanQuoteReq,
        cacheType: CacheType = CacheType.firstCache,
        cacheTime: Long = 1000L * 60 * 60 * 24
    ):
            Observable<QuoteResponse> {
        // cacheTime defaults to 1000 * 60 * 60 * 24 = 86,400,000 ms, which is one day, and
        // cacheType defaults to firstCache. Both values go straight into the getQuote request.
        return apiService(PayApiService::class.java)
            .getQuote(req, cacheType = cacheType, cacheTime = cacheTime)
            .map(HttpResultFunction())
    }
}
