/*
 * Holds a stored composable lambda that renders the exclusive coupon dialog with one sample
 * coupon, made by wrapping a one-item list with packExtras and passing the result to content.
 */
package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import com.next.space.block.model.user.pay.CouponShowType
import com.next.space.block.model.user.pay.PlanCouponDto

/**
 * Being object fields, these lambdas are built once and the same instance is reused wherever they
 * are referenced.
 */
object ComposableSingletonsExclusiveCouponDialogKt {

    // Preview content: the dialog with a single sample coupon
    internal val dialogPreview: @Composable () -> Unit = {
        ExclusiveCouponDialog().content(
            ExclusiveCouponDialog.packExtras(
                listOf(
                    PlanCouponDto(
                        name = "优惠券名称",
                        description = "优惠券说明",
                        saleDiscountRate = 0.8f,
                        showType = CouponShowType.limitTime
                    )
                )
            )
        )
    }
}
