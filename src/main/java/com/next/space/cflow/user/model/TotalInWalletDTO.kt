package com.next.space.cflow.user.model

/**
 * The space's wallet totals (orders/totalInWallet): what can be withdrawn now, what is still being
 * settled and all earnings so far. Any of them may be missing from the response.
 */
data class TotalInWalletDTO(
    val canWithdrawAmount: Double? = null,
    val inProgressAmount: Double? = null,
    val totalAmount: Double? = null,
)
