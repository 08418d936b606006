/*
 * Gson-mapped request body holding an optional target space id and a list of ids, empty by
 * default.
 */
package com.next.space.block.model.space

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CheckSpaceCopyReq(
    @SerializedName("targetSpaceId")
    val targetSpaceId: String? = null,
    @SerializedName("ids")
    val ids: List<String> = emptyList()
) : Serializable
