package com.next.space.cflow.arch.js.message

import com.google.gson.annotations.SerializedName

/**
 * Native screens a web page can ask the app to open, by the "page" field of a gotoPage message.
 */
enum class Page {
    /** Open a block page of the app. */
    @SerializedName("openBlockPage")
    OPEN_BLOCK_PAGE,

    /** Pay for a subscription to a shared page (knowledge base). */
    @SerializedName("openPaySubscriptionPage")
    OPEN_PAY_SUBSCRIPTION_PAGE,

    /** The web page finished a payment (plan upgrade); the opener is told. */
    @SerializedName("paySuccess")
    PAY_SUCCESS,
}
