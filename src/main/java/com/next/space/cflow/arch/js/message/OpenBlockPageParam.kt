package com.next.space.cflow.arch.js.message

import com.google.gson.annotations.SerializedName

/**
 * Parameters of the OPEN_BLOCK_PAGE message: the page to open and its space.
 */
class OpenBlockPageParam(
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("spaceId")
    val spaceId: String? = null,
)
