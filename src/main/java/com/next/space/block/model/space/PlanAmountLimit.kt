package com.next.space.block.model.space

import java.io.Serializable

/**
 * 套餐中某项资源的数量上限（块数、成员、访客、模板、存储、单文件大小、思维导图…）
 */
data class PlanAmountLimit(
    /**
     * 上限；文件类按 MB 计
     */
    var max: Long? = null,
) : Serializable
