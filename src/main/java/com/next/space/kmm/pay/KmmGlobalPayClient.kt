package com.next.space.kmm.pay

interface KmmGlobalPayClient {

    /**
     * Returns null when no price is available for the product.
     */
    suspend fun queryProductFormatedPrice(productID: String): String?

    // Starts the purchase; the returned list holds the purchase tokens
    suspend fun goPay(productID: String, transactionId: String): List<String>

    suspend fun onGlobalPaySuccess()

    fun close()
}
