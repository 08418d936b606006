package com.next.space.kmm.entity

import com.next.space.block.model.space.PlanType

/**
 * 同 [displayName]，以函数形式调用
 */
fun PlanType.getDisplayName(): String = displayName
