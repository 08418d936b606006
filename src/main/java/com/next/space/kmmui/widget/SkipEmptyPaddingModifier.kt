/*
 * Measures content inside padding, but collapses to a 0×0 layout with no padding when the
 * content's minimum intrinsic width or height is zero. Each measure pass records that outcome in
 * isEmpty, which SkipPaddingDrawModifier reads while drawing, so measurement must run before any
 * draw that depends on it.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset

data class SkipEmptyPaddingModifier(
    val paddingValues: PaddingValues,
    val layoutDirection: LayoutDirection,
) : LayoutModifier {
    /**
     * This is a plain var, so writes do not notify Compose. It is declared outside the
     * constructor, so equals and hashCode ignore it.
     */
    var isEmpty = false

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // 内容宽或高为 0 时，整个组件都不需要绘制，也不保留 padding
        val parentData = measurable.minIntrinsicWidth(constraints.maxHeight)
        val childData = measurable.minIntrinsicHeight(constraints.maxWidth)
        if (parentData == 0 || childData == 0) {
            isEmpty = true
            return layout(0, 0) {}
        }
        isEmpty = false
        val startPadding = paddingValues.calculateStartPadding(layoutDirection).roundToPx()
        val topPadding = paddingValues.calculateTopPadding().roundToPx()
        val horizontal = startPadding + paddingValues.calculateEndPadding(layoutDirection).roundToPx()
        val vertical = topPadding + paddingValues.calculateBottomPadding().roundToPx()
        // Shrinks both the min and max bounds by the total padding so the padding still fits;
        // Compose clamps them at zero.
        val placeable = measurable.measure(constraints.offset(-horizontal, -vertical))
        // At density 2 with 6dp on each side, horizontal is 24, so a 100px child gives 124px
        // before clamping.
        val width = constraints.constrainWidth(placeable.width + horizontal)
        val height = constraints.constrainHeight(placeable.height + vertical)
        return layout(width, height) {
            placeable.placeRelative(startPadding, topPadding)
        }
    }
}
