/*
 * Wraps the recommended page's isFree result in a cold Flow that emits that single Boolean.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SubscriptionRecommendCardInfoIsFreeFlow(
    private val page: SubscriptionRecommend
) : () -> Flow<Boolean> {
    override fun invoke(): Flow<Boolean> {
        // isFree is called on each collection of the returned flow, not when invoke runs.
        return flow {
            emit(
                page.isFree()
            )
        }
    }
}
