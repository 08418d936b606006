/*
 * Quote result in which every field is nullable, so any value may be missing.
 */
package com.next.space.cflow.user.model

class QuoteResponse(
    val createdAt:Long?,
    val amount: Float?,
    val amountUnit: Int?,
    val desiredExpireTime: Long?,
    val diffAmount: Float?,
    val diffDays: Int?,
    val dailyAverageAmount: Float?,

)
