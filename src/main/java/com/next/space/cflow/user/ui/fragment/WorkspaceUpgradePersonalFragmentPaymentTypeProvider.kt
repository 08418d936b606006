package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PaymentType

/**
 * Reads the fragment's payment type at call time, so later changes are seen.
 */
internal class WorkspaceUpgradePersonalFragmentPaymentTypeProvider(private val fragment: WorkspaceUpgradePersonalFragment) :
    () -> PaymentType {
    fun get(): PaymentType {
        return fragment.paymentType
    }

    override fun invoke(): PaymentType = get()
}
