/*
 * Describes one welfare-code batch: its page, paid amount, value per code, code count, creation
 * time and nullable code details.
 */
package com.next.space.block.model.user.pay

import java.io.Serializable

data class WelfareCodeBatchVO(
    val batchNo: String?,
    val pageTitle: String?,
    val pageId: String?,
    val paidAmount: Double,
    val singleValue: Double,
    val totalCount: Int,
    // 创建的时间戳
    val createdAt: Long,
    val codes: List<WelfareCodeDetailVO>?
) : Serializable
