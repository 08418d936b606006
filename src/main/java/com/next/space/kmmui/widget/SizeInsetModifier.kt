/*
 * SizeInsetModifier measures its content with the incoming constraints unchanged. It then reports
 * a size smaller by the insets, converted to whole pixels, and clamped to those constraints. As a
 * data class, two instances are equal when their insets and layout direction match.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Stable
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import com.next.space.kmm.base.ceilToInt

/**
 * 将内容大小按内边距缩减
 */
@Stable
internal data class SizeInsetModifier(
    val insets: PaddingValues,
    val layoutDirection: LayoutDirection,
) : LayoutModifier {
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        // Start and end are resolved with the stored layout direction, so in right-to-left layouts
        // start is the right side.
        val start = insets.calculateStartPadding(layoutDirection).toPx().ceilToInt()
        val end = insets.calculateEndPadding(layoutDirection).toPx().ceilToInt()
        val top = insets.calculateTopPadding().toPx().ceilToInt()
        val bottom = insets.calculateBottomPadding().toPx().ceilToInt()
        // For example, a 100 by 50 child with 10px start and end and 5px top and bottom reports 80
        // by 40. Clamping keeps the result within the constraints' minimum and maximum size.
        return layout(
            constraints.constrainWidth(placeable.width - start - end),
            constraints.constrainHeight(placeable.height - top - bottom),
        ) {
            // The child is shifted back by the start and top insets, so the insets fall outside
            // the smaller reported box and are clipped.
            placeable.placeRelative(-start, -top)
        }
    }
}
