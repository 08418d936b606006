/*
 * Gson-mapped temporary credentials: key id, secret and security token, plus an expiration string
 * and start and expiry times as Longs, all declared non-null.
 */
package com.next.disk_provider.bean

import com.google.gson.annotations.SerializedName

data class OssAccess(
    @SerializedName("accessKeyId")
    val accessKeyId: String,
    @SerializedName("accessKeySecret")
    val accessKeySecret: String,
    @SerializedName("securityToken")
    val securityToken: String,
    @SerializedName("expiration")
    val expiration: String,
    @SerializedName("startTime")
    val startTime: Long,
    @SerializedName("expiredTime")
    val expiredTime: Long
)
