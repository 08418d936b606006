/*
 * Serializable holder of four wallet amounts, each a Double that defaults to zero when absent.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

@Serializable
class DistributionWalletInfo {
    var inProgressAmount: Double = 0.00
    var canWithdrawAmount: Double = 0.00
    var alreadyWithdrawAmount: Double = 0.00
    var totalAmount: Double = 0.00
}
