/*
 * Gson-mapped reply pairing an oss name and file secret with nested OssAccess credentials read
 * from "token".
 */
package com.next.disk_provider.bean

import com.google.gson.annotations.SerializedName

data class OssResponse(
    @SerializedName("ossName")
    val ossName: String,
    @SerializedName("fileSecret")
    val fileSecret: String,
    @SerializedName("token")
    val token: OssAccess
)
