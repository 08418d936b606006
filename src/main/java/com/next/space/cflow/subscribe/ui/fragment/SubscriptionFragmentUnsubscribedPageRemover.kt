/*
 * Runs after a subscribe or unsubscribe call returns. When unsubscribing, it removes the page from
 * the fragment's root list, rebuilds the shown list on the main thread and refreshes the fragment.
 * The Boolean result is not read, and a subscribe does nothing here.
 */
package com.next.space.cflow.subscribe.ui.fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

internal class SubscriptionFragmentUnsubscribedPageRemover(
    private val isSubscribe: Boolean,
    private val fragment: SubscriptionFragment,
    private val pageId: String,
) : Consumer<Boolean> {

    override fun accept(result: Boolean) {
        if (!isSubscribe) {
            // Drop the unsubscribed page from the shown list
            val dto = fragment.subscriptionRootList.firstOrNull { it.uuid == pageId }
            // Only the first entry with a matching uuid is removed. If none matches, no rebuild
            // happens.
            if (dto != null) {
                fragment.subscriptionRootList.remove(dto)
                // Results are moved to the main thread before the list is assigned and the
                // fragment refreshed.
                fragment.getCurrentShowList(fragment.subscriptionRootList)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        fragment.subscriptionList = it
                        fragment.refresh()
                    }
            }
        }
    }
}
