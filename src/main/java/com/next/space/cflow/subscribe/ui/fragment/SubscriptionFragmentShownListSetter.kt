/*
 * Stores an emitted block list in either the fragment's subscription list or its recommendation
 * list, as chosen by the flag given at construction. It then refreshes the fragment.
 */
package com.next.space.cflow.subscribe.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

internal class SubscriptionFragmentShownListSetter(
    private val isSubscriptionItem: Boolean,
    private val fragment: SubscriptionFragment,
) : Consumer<List<BlockDTO>> {

    override fun accept(it: List<BlockDTO>) {
        if (isSubscriptionItem) {
            fragment.subscriptionList = it
        } else {
            fragment.recommendList = it
        }
        // Refresh runs after either assignment.
        fragment.refresh()
    }
}
