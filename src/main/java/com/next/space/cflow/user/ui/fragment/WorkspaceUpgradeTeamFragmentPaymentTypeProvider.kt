package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PaymentType

/**
 * Reads the fragment's current payment type each time it is invoked, not a captured copy.
 */
internal class WorkspaceUpgradeTeamFragmentPaymentTypeProvider(
    private val fragment: WorkspaceUpgradeTeamFragment
) : () -> PaymentType {

    override fun invoke(): PaymentType = fragment.paymentType
}
