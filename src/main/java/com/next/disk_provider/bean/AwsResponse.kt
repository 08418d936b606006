/*
 * Gson-mapped reply holding an S3 key and upload URL, either nullable.
 */
package com.next.disk_provider.bean

import com.google.gson.annotations.SerializedName

data class AwsResponse(
    @SerializedName("s3Key")
    val s3Key: String?,
    @SerializedName("uploadUrl")
    val uploadUrl: String?

)
