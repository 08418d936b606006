/*
 * Exposes whether the recommendation has its distribution ratio enabled as a cold flow that emits
 * one Boolean per collection.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SubscriptionCenterListItemCardDistributionRatioFlow(
    private val recommend: SubscriptionRecommend,
) : () -> Flow<Boolean> {
    override fun invoke(): Flow<Boolean> {
        return flow {
            // Queried each time the flow is collected, not when invoke is called.
            emit(recommend.isDistributionRatioEnable())
        }
    }
}
