/*
 * Device identifiers with order and user ids for JSON. Each SerializedName matches its property
 * name, oaid and ua are required, and vaid and aaid default to null.
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName

data class DeviceInfoDTO(
    @SerializedName(value = "oaid")
    val oaid: String,
    @SerializedName(value = "vaid")
    val vaid: String? = null,
    @SerializedName(value = "aaid")
    val aaid: String? = null,
    @SerializedName(value = "orderId")
    val orderId: String?,
    @SerializedName(value = "ua")
    val ua: String,
    @SerializedName(value = "userId")
    val userId: String?,
)
