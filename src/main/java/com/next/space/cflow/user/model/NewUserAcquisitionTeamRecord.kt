/*
 * Record whose fields map through @SerializedName to JSON keys with the same names, so renaming a
 * property leaves its JSON key unchanged.
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName

data class NewUserAcquisitionTeamRecord(
    @SerializedName("exist")
    val exist: Int,
    @SerializedName("left")
    val left: Int,
    @SerializedName("spaceId")
    val spaceId: String,
    @SerializedName("success")
    val success: Boolean
)
