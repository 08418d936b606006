/*
 * Toggles a page's subscription: the current state chooses cancel or subscribe, and only a
 * successful API result flips the shared Compose state and shows a matching toast.
 */
package com.next.space.kmmui.business.subscription

import androidx.compose.runtime.MutableState
import com.next.space.kmm.base.toast
import com.next.space.kmm.common.getPlatformString
import com.next.space.kmm.net.FlowusApi
import kotlinx.coroutines.CoroutineScope
import next.space.kmm.resource.SharedRes

internal class SubscriptionRecommendCardSubscribeToggle(
    private val pageId: String,
    private val subscribeState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // For example, value true means subscribed, so a cancel request is sent.
        val success = if (subscribeState.value) {
            FlowusApi.Subscription.cancelSubscription(pageId)
        } else {
            FlowusApi.Subscription.addSubscription(pageId)
        }
        // On a false result the state stays unchanged and no toast appears.
        if (success) {
            // 反转标志
            subscribeState.value = !subscribeState.value
            // Read after the flip, so true here means the page was just subscribed.
            if (subscribeState.value) {
                toast(SharedRes.strings.subscribe_success.getPlatformString())
            } else {
                toast(SharedRes.strings.subscribe_cancel_success.getPlatformString())
            }
        }
    }
}
