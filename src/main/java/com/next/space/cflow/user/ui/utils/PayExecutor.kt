/*
 * Contract for a parcelable payment flow that holds its PayInfo and, from a host Fragment, starts
 * payment or reports completion for a chosen PayType.
 */
package com.next.space.cflow.user.ui.utils

import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.next.space.block.model.user.pay.PayType
import io.reactivex.rxjava3.core.Observable

/**
 * 支付执行器，用于执行支付流程。
 */
interface PayExecutor : Parcelable {
    val payInfo: PayInfo

    fun pay(parent: Fragment, payType: PayType): Observable<Boolean>

    fun notifyPaid(parent: Fragment, payType: PayType): Observable<Boolean>
}
