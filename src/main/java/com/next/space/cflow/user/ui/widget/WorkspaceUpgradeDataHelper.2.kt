package com.next.space.cflow.user.ui.widget

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanCouponHeaderShowType
import com.next.space.cflow.resources.R
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils

/**
 * workspace 升级用到一些数据拼装的辅助方法
 */


private val numberRegex = "[0-9.]+".toRegex()

fun PlanCouponDto.getAmount() = showText.let {
    numberRegex.find(it)?.value?.toString() ?: it
}

fun PlanCouponDto.getPrefix() = showText.let {
    numberRegex.find(it)?.range?.let { range -> it.substring(0, range.first) }.orEmpty()
}

fun PlanCouponDto.getSuffix() = showText.let {
    numberRegex.find(it)?.range?.let { range ->
        it.substring(range.last + 1, it.length)
    }.orEmpty()
}

val PlanCouponDto.showText
    get() = resources?.prefix.orEmpty().ifEmpty {
        when (headerShowType) {
            PlanCouponHeaderShowType.Day -> getApplicationContext().getString(
                R.string.num_of_days,
                dayNum.toString()
            )

            PlanCouponHeaderShowType.Month -> "${monthNum}${
                getApplicationContext().getString(
                    R.string.user_adapter_item_coupon_text_1
                )
            }"

            PlanCouponHeaderShowType.Discount -> "${((saleDiscountRate ?: 0f) * 10f).formatDecimal(1)}" +
                    "折"

            else -> {
                (when (priceUnit) {
                    1 -> "¥"
                    2 -> "$"
                    3 -> "€"
                    else -> ""
                } + (salePrice ?: 0f).formatDecimal(2))
            }
        }
    }

val PlanCouponDto.commentText
    get() = subtitle?.ifEmpty { null } ?: expirationDate?.takeIf { it > 0 }?.let {
        DateUtils.format(
            getApplicationContext().getString(R.string.valid_end_date),
            it
        )
    }.orEmpty()
