/*
 * Gson model of an activation code with its channel, status and timestamps; any field absent from
 * the JSON stays null.
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//激活码
 data class ActivationCodeDTO(
    @SerializedName("channel")
    val channel: ActivationCodeChannelType?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("expirationAt")
    val expirationAt: Long?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("redeemedAt")
    val redeemedAt: Long?,
    @SerializedName("status")
    val status: ActivationCodeStatusType?,
 ) {
    @Expose(
        serialize = false, deserialize = false
    )
    var formatTime: String? = null

    @Expose(
        serialize = false, deserialize = false
    )
    var showType: Int = 0

    @SerializedName("icon")
    var icon: String? = null
}
