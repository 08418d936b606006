/*
 * Parcelable payment terms: optional points and cash amounts, an optional coupon, a cycle flag,
 * and the accepted pay types, which default to WX_PAY and ALI_PAY.
 */
package com.next.space.cflow.user.ui.utils

import android.os.Parcelable
import com.next.space.block.model.user.pay.PayType
import kotlinx.parcelize.Parcelize

@Parcelize
class PayInfo(
    val score: Int? = null,
    val cash: Float? = null,
    val coupon: String? = null,
    val cycle: Boolean = false,
    val payTypes: Set<PayType> = setOf(PayType.WX_PAY, PayType.ALI_PAY),
) : Parcelable
