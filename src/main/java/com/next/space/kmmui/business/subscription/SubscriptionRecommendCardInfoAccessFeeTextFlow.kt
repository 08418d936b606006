/*
 * Wraps the recommended page's access fee text in a cold Flow that emits that one String.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SubscriptionRecommendCardInfoAccessFeeTextFlow(
    private val page: SubscriptionRecommend
) : () -> Flow<String> {
    override fun invoke(): Flow<String> {
        // The fee text is read on each collection of the returned flow, not when invoke is called.
        return flow {
            emit(
                page.getAccessFeeText()
            )
        }
    }
}
