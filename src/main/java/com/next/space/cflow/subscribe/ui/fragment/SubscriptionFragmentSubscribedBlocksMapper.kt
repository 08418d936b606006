/*
 * Maps a subscription page to its result blocks, in result order, by looking each id up in the
 * record map. Each block found is marked collapsed and subscribed. Ids with no matching block are
 * dropped, and null results give an empty list.
 */
package com.next.space.cflow.subscribe.ui.fragment

import android.project.com.editor_provider.model.subscribeExpandStatus
import android.project.com.editor_provider.model.subscribeStatus
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.SubscriptionPage
import io.reactivex.rxjava3.functions.Function

internal object SubscriptionFragmentSubscribedBlocksMapper : Function<SubscriptionPage, List<BlockDTO>> {
    override fun apply(subscriptionPage: SubscriptionPage): List<BlockDTO> {
        return subscriptionPage.results?.mapNotNull {
            // Blocks are changed in place, so the record map's entries carry the same flags.
            subscriptionPage.recordMap?.blocks?.get(it)?.apply {
                subscribeExpandStatus = false
                subscribeStatus = true
            }
        } ?: emptyList()
    }
}
