package com.next.space.cflow.user.ui.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Shows the workspace cards of the upgrade pager with the card in the middle at full size and its
 * neighbours slightly smaller, growing as they are swiped to the middle.
 */
class SpaceCardTransformer(
    private val minScale: Float = 0.9f,
) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = if (abs(position) >= 1f) {
            minScale
        } else {
            minScale + (1f - minScale) * (1f - abs(position))
        }
        page.scaleY = scale
        page.scaleX = scale
    }
}
