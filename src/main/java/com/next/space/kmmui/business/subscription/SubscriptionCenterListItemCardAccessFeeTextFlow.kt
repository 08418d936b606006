/*
 * Wraps the recommendation's access fee text in a cold flow that emits that one string each time
 * it is collected.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SubscriptionCenterListItemCardAccessFeeTextFlow(
    private val recommend: SubscriptionRecommend,
) : () -> Flow<String> {
    override fun invoke(): Flow<String> {
        return flow {
            // The text is read at collection, not at construction.
            emit(recommend.getAccessFeeText())
        }
    }
}
