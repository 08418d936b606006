/*
 * Exposes whether the recommendation is free as a cold flow that emits a single Boolean on each
 * collection.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SubscriptionCenterListItemCardIsFreeFlow(
    private val recommend: SubscriptionRecommend,
) : () -> Flow<Boolean> {
    override fun invoke(): Flow<Boolean> {
        return flow {
            // Evaluated lazily, once per collector.
            emit(recommend.isFree())
        }
    }
}
