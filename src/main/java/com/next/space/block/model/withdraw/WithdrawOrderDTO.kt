/*
 * Holds one withdrawal order, which Gson fills from the JSON keys named on each constructor field;
 * all fields are nullable.
 */
package com.next.space.block.model.withdraw

import com.google.gson.annotations.SerializedName
import com.next.space.block.model.UserDTO

data class WithdrawOrderDTO(
    @SerializedName("createdAt")
    val createdAt: Long?,
    @SerializedName("currencyUnit")
    val currencyUnit: Int?, //货币
    @SerializedName("description")
    val description: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("spaceId")
    val spaceId: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("total")
    val total: Double?,
    @SerializedName("updatedAt")
    val updatedAt: Long?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("withdrawType")
    val withdrawType: String?
) {
    /**
     * Declared in the body, so the data class equals, hashCode, copy and toString ignore it. Two
     * orders with the same parsed fields compare equal whatever user they carry.
     */
    var userDTO: UserDTO? = null
}
