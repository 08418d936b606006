package com.next.space.cflow.user.model

/**
 * All fields are nullable, so remaining quota (count minus usage) needs null checks.
 */
data class AiDetailDTO(
    val count:Int?, //总额度
    val endAt:Long?, //过期时间戳
    val title:String?, //标题
    val updatedAt:Long?, //签发时间戳
    val usage:Int?, //已使用额度
)
