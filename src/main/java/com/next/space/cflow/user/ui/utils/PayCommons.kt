/*
 * Checks asynchronously whether a coupon can be applied to a price, resolving to a flag plus an
 * optional reason when it cannot.
 */
package com.next.space.cflow.user.ui.utils

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.core.Single
import retrofit2.CacheType
import java.util.concurrent.TimeUnit

//判断优惠券能否使用
fun PlanCouponDto.isAvailable(rawPrice: Float): Single<Pair<Boolean, String?>> {
    // A null minPrice counts as 0, so any non-negative price passes this step.
    if (rawPrice < (minPrice ?: 0)) return Single.just(false to "支付金额未满$minPrice")
    if ((integralRecord ?: 0) > 0) {
        return UserRepository.getCreditBalanceStatistics(
            cacheType = CacheType.firstRemote,
            cacheTime = TimeUnit.DAYS.toMillis(1)
        ).map {
            // integralRecord is positive here because of the check above. For example, requiring
            // 100 with a balance of 80 yields false and a message.
            if (it.currentScore < integralRecord!!) false to getApplicationContext().getString(R.string.paycommons_kt_str_0)
            else true to null
        }.firstOrError()
    }
    return Single.just(true to null)
}
