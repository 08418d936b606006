/*
 * Lists the payment methods, each with its JSON code; ALI_PAY uses "zhifubao", so constant name
 * and wire text differ.
 */
package com.next.space.block.model.user.pay.statistics

import com.google.gson.annotations.SerializedName

enum class PayType(val value: String) {
    @SerializedName("weixin")
    WEIXIN("weixin"),

    @SerializedName("zhifubao")
    ALI_PAY("zhifubao"),

    @SerializedName("point")
    POINT("point"),

    @SerializedName("card")
    CARD("card"),

    @SerializedName("apple")
    APPLE("apple"),
}
