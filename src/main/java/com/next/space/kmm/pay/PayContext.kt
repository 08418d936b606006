/*
 * Wraps the platform pay client for one space: it looks up and caches formatted prices, starts a
 * purchase under a per-instance transaction id, keeps the first purchase token and reports the
 * result by confirming success or toasting the error. The client is fetched from the dependencies
 * provider on first use, and close releases it.
 */
package com.next.space.kmm.pay

import android.app.Activity
import android.content.Context
import com.next.space.kmm.base.toast
import com.next.space.kmm.entity.PayType
import com.next.space.kmm.entity.PlanDTO
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.zenrorel.application.activity.findActivity
import com.zenrorel.application.activity.getTopActivity
import java.util.UUID

class PayContext(val context: Context, val spaceId: String) {

    private val globalPayClient by lazy {
        KmmDependenciesProvider.instance.getGlobalPayClient(this)
    }

    /**
     * Keyed by product id; only non-null prices are stored, so a failed lookup is tried again on
     * the next call.
     */
    private val productPriceCache = mutableMapOf<String, String>()
    val payType = PayType.AndroidPay

    // Assignments are ignored; the id generated at construction is kept
    var transactionId = UUID.randomUUID().toString()
        set(_) {}

    var purchaseToken = ""


    /**
     * Falls back to the top activity when the context wraps none, and throws if there is none
     * either.
     */
    val activity: Activity
        get() = context.findActivity() ?: getTopActivity()!!

    suspend fun queryProductFormatedPrice(plan: PlanDTO?): String? {
        val productId = plan?.productId ?: ""
        if (productId.isEmpty()) return null
        val productPrice = productPriceCache[productId] ?: globalPayClient?.queryProductFormatedPrice(productId)?.also {
            productPriceCache[productId] = it
        }
        return productPrice
    }

    suspend fun goPay(plan: PlanDTO): List<String> {
        val productId = plan.productId ?: ""
        // With no client the result is empty and purchaseToken becomes the empty string.
        return (globalPayClient?.goPay(productId, transactionId) ?: emptyList()).also {
            purchaseToken = it.firstOrNull() ?: ""
        }
    }

    suspend fun onPayResult(error: Exception?) {
        when (error) {
            null -> {
                globalPayClient?.onGlobalPaySuccess()
            }

            else -> {
                toast(error.message ?: "")
            }
        }
    }

    fun close() {
        globalPayClient?.close()
    }


}
