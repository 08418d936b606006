/*
 * Carries a payment order response that is decoded with kotlinx.serialization.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so keys missing from the input still decode.
 */
@Serializable
data class PayOrderResponseDTO(
    var remark : String? = null,
    var amount: Double? = null,
    var expirationTime: Long? = null,


    var prepayId: String? = null,
    var partnerId: String? = null,
    var appId: String? = null,
    var nonceStr: String? = null,
    var packages: String? = null,
    var timestamp: Long? = null,
    var sign: String? = null,
)
