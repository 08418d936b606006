/*
 * Request for a plan quote, in which couponId is the only optional field.
 */
package com.next.space.cflow.user.model

class PlanQuoteReq(
    val planId: String,
    val couponId: String?,
    val spaceId: String,
    val date: Int,
    val people: Int
)
