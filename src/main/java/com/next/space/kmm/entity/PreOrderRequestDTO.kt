/*
 * Collects the fields of a pre-order request into one serializable object, where each field can be
 * changed after construction and starts out null.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

@Serializable
data class PreOrderRequestDTO(
    var planId: String? = null,
    var couponId: String? = null,
    var payType: PayType? = null,
    var spaceId: String? = null,
    var date: Int? = null,
    var people: Int? = null,
    var transactionId: String? = null,
    var count: Int? = null
)
