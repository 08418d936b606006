package com.next.space.block.model

import java.io.Serializable

/**
 * AI 福利发放结果
 */
data class AIWelfareToGiveDTO(
    /**
     * 本次是否发放成功
     */
    var give: Boolean? = null,
    /**
     * 发放的 AI 次数
     */
    var count: Long? = null,
) : Serializable
