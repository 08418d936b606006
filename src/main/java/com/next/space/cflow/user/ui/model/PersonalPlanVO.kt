/*
 * Wraps a PlanDTO and an optional coupon for one space as a selectable list item, and prices it
 * through PayRepository quotes. Selection lives only in a private flag. Each async price call
 * builds a fresh quote request, with or without the coupon, and subscribes on the io scheduler, so
 * the caller picks the observing thread.
 */
package com.next.space.cflow.user.ui.model

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.cflow.user.model.PlanQuoteReq
import com.next.space.cflow.user.model.QuoteResponse
import com.next.space.cflow.user.repo.PayRepository
import com.zenrorel.view.model.SelectableEntity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.CacheType

/**
 * 个人计划
 *
 */
class PersonalPlanVO(
    val spaceId: String,
    override val plan: PlanDTO,
    override var coupon: PlanCouponDto?
) : PlanVO, SelectableEntity {

    private var mItemSelected: Boolean = false

    override fun isItemSelected(): Boolean {
        return mItemSelected
    }

    override fun setItemSelect(select: Boolean) {
        mItemSelected = select
    }

    override fun toggleItemSelect() {
        mItemSelected = !mItemSelected
    }

    override val rawPrice: Float
        get() = plan.currentPrice?.toFloat() ?: 0f

    override val currentPrice: Float
        get() = TODO()

    override fun getOriginalPrice() = plan.originalPrice?.toInt()

    override fun currentPriceInfoAsync(): Observable<QuoteResponse> {
        return getPriceAsync(true)
    }

    override fun rawPriceAsync(): Observable<Float> {
        // A quote with a null amount becomes 0f instead of an error.
        return getPriceAsync(false)
            .map { it.amount ?: 0f }
    }

    override fun currentPriceAsync(): Observable<Float> {
        return getPriceAsync(true)
            .map { it.amount ?: 0f }
    }

    private fun getPriceAsync(withCoupon: Boolean): Observable<QuoteResponse> {
        // The fixed 1 and 1 fill the slots where TeamPlanVO passes its year and people counts. The
        // coupon id is sent only when withCoupon is true.
        return PayRepository.getQuote(
            PlanQuoteReq(
                plan.id ?: "",
                if (withCoupon) coupon?.id else null,
                spaceId,
                1,
                1
            ), CacheType.ifCache, 60 * 1000L
        ).subscribeOn(Schedulers.io())
    }
}
