package com.next.space.block.model.other

import java.io.Serializable

/**
 * 一条积分记录
 */
data class IntegralRecordDTO(
    var id: String? = null,
    /**
     * 积分来源说明
     */
    var title: String? = null,
    /**
     * 积分变动（负数为支出）
     */
    var score: Long? = null,
    var createdAt: Long? = null,
) : Serializable
