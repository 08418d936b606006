/*
 * Prices a team-space plan whose seat count, year count and coupon come from caller lambdas.
 * getPriceAsync takes counts from getQuoteAmount, which depends on the renewal type, and then
 * requests a quote. getPlanEndTime builds the renewal end from the space's current end, the plan's
 * months and any coupon bonus. The Float streams are observed on the Android main thread.
 */
package com.next.space.cflow.user.ui.model

import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.getDayDiff
import com.next.space.cflow.user.api.ServerTimeConfig
import com.next.space.cflow.user.model.PlanQuoteReq
import com.next.space.cflow.user.model.QuoteResponse
import com.next.space.cflow.user.repo.PayRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import retrofit2.CacheType
import java.util.Calendar

class TeamPlanVO(
    private val spaceId: String,
    override val plan: PlanDTO,
    val spacePlan: SpacePlanDTO,
    private val getPeople: () -> Int,
    private val getYear: () -> Int,
    private val getCoupon: () -> PlanCouponDto?,
) : PlanVO {
    override fun getOriginalPrice(): Int? {
        return null
    }

    /**
     * Re-invokes the lambda on every access, so quotes and the end date pick up a newly chosen
     * coupon.
     */
    override val coupon: PlanCouponDto?
        get() = getCoupon.invoke()

    @Deprecated("将来会去掉", ReplaceWith("用 currentPriceAsync 替代"))
    override val currentPrice: Float
        get() = TODO()

    @Deprecated("将来会去掉", ReplaceWith("用 rawPriceAsync 替代"))
    override val rawPrice: Float
        get() = TODO()

    /**
     * Returns people, years and days. Per-day renewal sets years to 0 and measures days between
     * the computed end and today. The other types use the selected year count.
     */
    private fun getQuoteAmount(): Triple<Int, Int, Int> {
        return when (plan.spacePlanType) {
            //团队空间如果是按照人天续费
            SpacePlanType.renewTeamPeople -> {
                // The end time is based on server time, but today comes from the device clock.
                val planEndTime = getPlanEndTime()
                val today = Calendar.getInstance()
                Triple(getPeople.invoke(), 0, getDayDiff(planEndTime, today))
            }

            SpacePlanType.renewTeamTime -> {
                Triple(getPeople.invoke(), getYear.invoke(), 0)
            }

            else -> {
                Triple(getPeople.invoke(), getYear.invoke(), 0)
            }
        }
    }

    override fun rawPriceAsync(): Observable<Float> {
        return getPriceAsync(false)
            .map { it.amount ?: 0f }
            .observeOn(AndroidSchedulers.mainThread(), false)
    }

    override fun currentPriceAsync(): Observable<Float> {
        return getPriceAsync(true)
            .map { it.amount ?: 0f }
            .observeOn(AndroidSchedulers.mainThread(), false)
    }

    override fun currentPriceInfoAsync(): Observable<QuoteResponse> {
        return getPriceAsync(true)
    }

    private fun getPriceAsync(withCoupon: Boolean): Observable<QuoteResponse> {
        // The counts are read when this is called, not on subscription, so a later change to
        // people or years needs a new call.
        val quoteAmount = getQuoteAmount()
        return PayRepository.getQuote(
            PlanQuoteReq(
                plan.id ?: "",
                if (withCoupon) coupon?.id else null,
                spaceId,
                quoteAmount.second, quoteAmount.first
            ), CacheType.ifCache, 1 * 60 * 1000L
        )
    }

    fun getPlanEndTime(): Calendar {
        val now = ServerTimeConfig.currentTimeMillis()
        val calendar = Calendar.getInstance()

        // Renewal extends the current term only when the active plan type matches the plan's
        // spaceType. It then starts ONE_DAY_MILLIS after endAt, but never before now, so a null
        // endAt starts from now.
        val spaceEndAt = if (spacePlan.planType == PlanType.cacheEnums[plan.spaceType]) {
            ((spacePlan.endAt ?: 0L) + ONE_DAY_MILLIS).coerceAtLeast(now)
        } else {
            now
        }
        calendar.timeInMillis = spaceEndAt

        calendar.add(Calendar.MONTH, plan.monthNum?.toInt() ?: 0)

        coupon?.monthNum?.let {
            if (it > 0) {
                calendar.add(Calendar.MONTH, it)
            }
        }
        coupon?.dayNum?.let {
            if (it > 0) {
                calendar.add(Calendar.DAY_OF_YEAR, it)
            }
        }
        // Subtracting a day makes the end inclusive: a one-month plan counted from the 10th ends
        // on the 9th of the next month.
        calendar.add(Calendar.DAY_OF_YEAR, -1)

        return calendar
    }

}
