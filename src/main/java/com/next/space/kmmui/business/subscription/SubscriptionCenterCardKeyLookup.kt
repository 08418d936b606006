/*
 * Turns a list position into a key by applying key to the recommendation at that index.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend

class SubscriptionCenterCardKeyLookup(
    private val key: (SubscriptionRecommend) -> Any,
    private val items: List<SubscriptionRecommend>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
