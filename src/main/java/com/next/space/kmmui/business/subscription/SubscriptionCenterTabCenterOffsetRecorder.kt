/*
 * Measures how far an item's centre sits horizontally from its parent's centre after layout and
 * writes that signed distance into shared state.
 */
package com.next.space.kmmui.business.subscription

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.unit.center

internal class SubscriptionCenterTabCenterOffsetRecorder(
    private val offset: MutableState<Float>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(cord: LayoutCoordinates) {
        // Horizontal distance from this item's centre to its parent's centre.
        val parentCenterX = cord.parentCoordinates?.size?.center?.x ?: 0
        offset.value = if (parentCenterX > 0) {
            // Example: a parent 1000 wide has centre 500, so an item centred at 620 gives 120, and
            // one centred at 380 gives -120.
            cord.boundsInParent().center.x - parentCenterX
        } else {
            0f
        }
    }
}
