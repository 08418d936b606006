/*
 * Allows a retry only while the attempt count is below retryTimes and the error is a
 * RetryException. Any other error ends the stream.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.zenrorel.rxjava.exceptions.RetryException
import io.reactivex.rxjava3.functions.BiPredicate

internal class ExportRetryPredicate(private val retryTimes:Long):BiPredicate<Int,Throwable>{
    override fun test(integer: Int, throwable: Throwable): Boolean {
        return integer < retryTimes && throwable is RetryException
    }

}
