/*
 * Adapts a per-recommendation content-type function into a lookup by list position over items.
 */
package com.next.space.kmmui.business.subscription

import com.next.space.kmm.business.subscription.SubscriptionRecommend

class SubscriptionCenterCardContentTypeLookup(
    private val contentType: (SubscriptionRecommend) -> Any?,
    private val items: List<SubscriptionRecommend>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // An index outside items throws rather than returning null.
        return contentType(items[index])
    }
}
