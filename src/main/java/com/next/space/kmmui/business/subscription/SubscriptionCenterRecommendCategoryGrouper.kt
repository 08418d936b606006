/*
 * Turns a flow of recommendation lists into a flow of maps keyed by category, grouping again for
 * each collector that subscribes.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubscriptionCenterRecommendCategoryGrouper(
    private val upstream: Flow<List<SubscriptionRecommend>>,
) : Flow<Map<String, List<SubscriptionRecommend>>> {
    /**
     * Categories keep the order they first appear in, and an empty list emits an empty map.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, List<SubscriptionRecommend>>>) {
        // Re-emits every recommendation list grouped by category
        upstream.collect { value ->
            collector.emit(value.groupBy { it.category })
        }
    }
}
