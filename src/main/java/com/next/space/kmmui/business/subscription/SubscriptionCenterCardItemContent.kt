/*
 * Renders the recommendation at a given position of items as a ListItemCard, in the shape of a
 * lazy list item callback.
 */
package com.next.space.kmmui.business.subscription

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.next.space.kmm.business.subscription.SubscriptionRecommend

class SubscriptionCenterCardItemContent(
    private val items: List<SubscriptionRecommend>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // index must be a valid position in items, otherwise this read throws.
        val item = items[index]
        ListItemCard(item)
    }
}
