package com.next.space.cflow.user.ui.fragment

import com.next.space.kmm.base.formatDecimal
import com.next.space.kmm.business.distribution.DistributionActions
import kotlinx.coroutines.CoroutineScope

internal class ActivityEventFragmentTotalGainLoader(private val fragment: ActivityEventFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Shows the total gain with two decimals; the true flag is passed through to setText as
        // given.
        fragment.binding.gainAmount.setText(DistributionActions.launchTotalGain().formatDecimal(2), true)
    }
}
