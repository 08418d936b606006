package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PaymentType

/**
 * Reads the fragment's current payment type each time it is invoked, not a captured copy.
 */
internal class WorkspaceUpgradeTeamFragmentCouponHelperClosure2x2(
    private val fragment: WorkspaceUpgradeTeamFragment
) : () -> PaymentType {

    override fun invoke(): PaymentType = fragment.paymentType
}
