package com.next.space.cflow.user.ui.compose

import com.next.space.kmm.business.distribution.DistributionActions

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow builder body that emits exactly one value, the distribution-center state string, then
 * completes.
 */
class UserCenterWidgetsDistributionStateEmitter : suspend (FlowCollector<String>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<String>) {
        collector.emit(DistributionActions.launchUserCenterStateString())
    }
}
