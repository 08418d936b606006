/*
 * Handles a tab click by marking the tab at index as selected, then animating the list by the
 * distance held in offset, such as one written by SubscriptionCenterTabCenterOffsetRecorder.
 */
package com.next.space.kmmui.business.subscription

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubscriptionCenterTabClick(
    private val index: Int,
    private val scope: CoroutineScope,
    private val currentIndex: MutableState<Int>,
    private val listState: LazyListState,
    private val offset: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // Selection changes at once, so it stays set even if the scroll coroutine is cancelled.
        currentIndex.value = index
        scope.launch {
            // offset is read when the coroutine runs; a positive value scrolls forward, a negative
            // one backward.
            listState.animateScrollBy(
                offset.value,
            )
        }
    }
}
