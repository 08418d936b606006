package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

/**
 * 空间当前的套餐
 */
@Serializable
data class SpacePlanDTO(
    /**
     * 套餐类型
     */
    val planType: SpaceType? = null,
    /**
     * 生效时间
     */
    val startAt: Long? = null,
    /**
     * 到期时间
     */
    val endAt: Long? = null,
    /**
     * 购买的月数
     */
    val month: Int? = null,
    /**
     * 成员上限
     */
    val maxPeople: Int? = null,
    val spacePlanType: String? = null,
)
