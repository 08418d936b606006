package com.next.space.kmm.net.core

import kotlinx.serialization.Serializable

/**
 * 服务端统一的返回包装：code 为 200 时 data 有效，否则 msg 为错误信息
 */
@Serializable
data class HttpRestfulResult<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T,
)

/**
 * 服务端返回非 200 code 时抛出，message 为服务端的 msg
 */
class HttpRestfulException(
    val code: Int,
    val msg: String?,
) : Exception(msg)
