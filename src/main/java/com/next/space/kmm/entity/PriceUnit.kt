package com.next.space.kmm.entity

import com.next.space.kmm.base.formatDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The currency of a plan price. The SerialName strings are the encoded values "0" to "3", as the
 * server sends them (the same codes as com.next.space.block.model.user.pay.PriceUnit).
 */
@Serializable
enum class PriceUnit(val symbol: String) {
    @SerialName("0")
    UNIT_OTHER(""),

    @SerialName("1")
    UNIT_RMB("¥"),

    @SerialName("2")
    UNIT_DOLLAR("$"),

    @SerialName("3")
    UNIT_EURODOLLAR("€");

    /**
     * The price with this currency's symbol in front, two decimals at most (trailing zeros cut).
     */
    fun toPrice(price: Number): String = symbol + price.formatDecimal(2)
}
