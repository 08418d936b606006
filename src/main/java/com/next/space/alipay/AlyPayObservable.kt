/*
 * Runs an Alipay payment for one order when subscribed and reports the outcome as an
 * Observable<String>. On success it emits the order id; on cancellation or any other status it
 * signals a RuntimeException whose message is a localized string.
 */
package com.next.space.alipay

import com.alipay.sdk.app.PayTask
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class AlyPayObservable(
    var orderId: String,
    var orderInfo: String
) : Observable<String>() {

    override fun subscribeActual(observer: Observer<in String>) {
        observer.onSubscribe(Disposable.empty())
        val topActivity = getTopActivity()
        var result: PayResult? = null
        try {
            val alipay = PayTask(topActivity)
            // payV2 is a blocking SDK call, so the subscribing thread waits here until the payment
            // flow returns.
            val resultInfo = alipay.payV2(orderInfo, true)
            result = PayResult(resultInfo)
        } catch (e: Exception) {
        }

        // If the SDK threw, result stays null and so does the status, which sends control to the
        // generic failure branch with an empty status text.
        val resultStatus = result?.resultStatus

        // 9000: paid, 6001: cancelled by the user, anything else is a failure
        if (resultStatus == "9000") {
            observer.onNext(orderId)
        } else if (resultStatus == "6001") {
            observer.onError(RuntimeException(getApplicationContext().getString(R.string.cancel_payment)))
        } else {
            val status = result?.resultStatus ?: ""
            val resultStr = result?.result
            observer.onError(RuntimeException(getApplicationContext().getString(R.string.alypayobservable_kt_str_0) + status + (resultStr ?: "")))
        }
    }
}
