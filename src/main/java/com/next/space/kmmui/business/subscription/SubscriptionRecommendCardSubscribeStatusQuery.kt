/*
 * Each invocation calls the subscription API for the page and emits its one Boolean status into
 * the given collector.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.net.FlowusApi
import kotlinx.coroutines.flow.FlowCollector

/**
 * 查询页面的订阅状态并发出
 */
class SubscriptionRecommendCardSubscribeStatusQuery(
    private val pageId: String
) : suspend (FlowCollector<Boolean>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>) {
        // If the API call throws, nothing is emitted and the error reaches the caller.
        collector.emit(
            FlowusApi.Subscription.getSubscriptionStatus(pageId)
        )
    }
}
