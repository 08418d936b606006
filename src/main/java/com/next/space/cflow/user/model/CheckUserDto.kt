/*
 * Holds one Int status that Gson maps from the JSON key "status".
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName

data class CheckUserDto(
    @SerializedName(value = "status")
    val status: Int,
)
