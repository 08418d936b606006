/*
 * Holds serializable AI usage quota data, with overall counts, two Long timestamps and nested
 * per-category detail records, and derives one combined allowance from three of the counts.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default.
 */
@Serializable
data class AiUsageDTO(
    var additional: Int? = null,
    var basic: Int? = null,
    var gpt3_5: AiUsageDetailDTO? = null,
    var baseModel: AiUsageDetailDTO? = null,
    var monthlyEndDate: Long? = null,
    var pdf: AiUsageDetailDTO? = null,
    var resetDate: Long? = null,
    var seat: Int? = null,
    var usage: Int? = null
) {
    @Serializable
    data class AiUsageDetailDTO(
        var dayLimit: Int? = null,
        var leftReward: Int? = null,
        var monthLimit: Int? = null,
        var monthUsed: Int? = null,
        var todayUsed: Int? = null,
        var totalLimit: Int? = null
    )
    // Total of the basic, seat and additional allowances; missing values count as 0
    val surplus: Int
        get() {
        // For example, basic 100, seat null and additional 20 give 120.
        return (basic ?:0) + (seat ?:0 ) + (additional ?:0 )
    }
}
