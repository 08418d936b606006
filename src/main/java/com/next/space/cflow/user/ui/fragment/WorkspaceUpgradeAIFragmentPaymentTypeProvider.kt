package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PaymentType

/**
 * Reads the fragment's paymentType on every call, so callers see its current value.
 */
internal class WorkspaceUpgradeAIFragmentPaymentTypeProvider(private val receiver: WorkspaceUpgradeAIFragment) : () -> PaymentType {
    override fun invoke(): PaymentType = receiver.paymentType
}
