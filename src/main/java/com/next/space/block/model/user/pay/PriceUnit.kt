/*
 * Currency units for plan prices, each with a Long value. The SerializedName annotations make Gson
 * read and write them as the strings "0" to "3".
 */
package com.next.space.block.model.user.pay

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.LongEnum
import java.io.Serializable

enum class PriceUnit(override val value: Long) : LongEnum,Serializable {
    @SerializedName("0")
    UNIT_OTHER(0),

    @SerializedName("1")
    UNIT_RMB(1),

    @SerializedName("2")
    UNIT_DOLLAR(2),

    @SerializedName("3")
    UNIT_EURODOLLAR(3);
}
