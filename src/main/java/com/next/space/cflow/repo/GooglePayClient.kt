/*
 * Implements KmmGlobalPayClient with methods that do no work: goPay always yields an empty list,
 * queryProductFormatedPrice yields null, and close and onGlobalPaySuccess return at once.
 */
package com.next.space.cflow.repo

import android.app.Activity
import com.next.space.kmm.pay.KmmGlobalPayClient

class GooglePayClient(
    private val activity: Activity,
) : KmmGlobalPayClient {
    override suspend fun goPay(productID: String, transactionId: String): List<String> {
        return emptyList()
    }

    override fun close() {

    }

    override suspend fun onGlobalPaySuccess() {

    }

    override suspend fun queryProductFormatedPrice(productID: String): String? {
        return null
    }

}
