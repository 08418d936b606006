package com.next.space.block.model.other

import java.io.Serializable

/**
 * 时间范围（毫秒时间戳，含两端）
 */
data class TimeRangeDTO(
    var start: Long? = null,
    var end: Long? = null,
) : Serializable
