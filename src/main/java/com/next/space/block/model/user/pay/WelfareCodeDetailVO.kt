/*
 * Holds one welfare code with its creation, expiry and use timestamps, where only the use time may
 * be null.
 */
package com.next.space.block.model.user.pay

import java.io.Serializable

data class WelfareCodeDetailVO(
    val code: String?,
    // 创建的时间戳
    val createdAt: Long,
    // 过期的时间戳
    val expirationAt: Long,
    // 使用的时间戳
    val usedAt: Long?
) : Serializable
