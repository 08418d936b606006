/*
 * SimpleRowMeasurePolicy measures the children left to right in a single pass. Each child may only
 * use the width still free after the children before it and their spacing. It records each child's
 * x offset as it goes, then places every child at that offset, aligned vertically within the
 * tallest child's height. It also reports the second child's start x as an alignment line.
 */
package com.next.space.kmmui.widget

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEachIndexed

/**
 * 简单水平布局
 */
internal class SimpleRowMeasurePolicy(
    private val alignment: Alignment.Vertical = Alignment.CenterVertically,
    private val spacing: Dp = 0.dp
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Constraints.isZero is true when the max width or max height is zero, so nothing is
        // measured and the row is 0 by 0.
        if (measurables.isEmpty() || constraints.isZero) {
            return layout(0, 0) {
                // Do nothing
            }
        }
        val placeables = mutableListOf<Placeable>()
        val xPositions = mutableListOf<Int>()

        // 第一遍计算宽度，需要动态减去已占用的宽度
        var yPos = 0
        // The row height starts from the incoming minimum height, so it never falls below it even
        // when all children are shorter.
        var maxHeight = constraints.minHeight
        val spacingOffset = spacing.roundToPx()
        // Since yPos is still 0 here, remainder equals maxWidth, and remainder minus yPos is the
        // width still free.
        val remainder = constraints.maxWidth - yPos

        measurables.forEach { child ->
            val horizontalConstraints = if (constraints.maxWidth == Constraints.Infinity) {
                // 宽度无限时不限制剩余宽度
                constraints.copy(
                    minHeight = 0,
                )
            } else {
                // For example, with maxWidth 100, spacing 8px and children 30 and 40 wide: the
                // first gets up to 100 at x 0, making yPos 38. The second gets up to 62 at x 38,
                // making yPos 86.
                constraints.copy(
                    minWidth = minOf(constraints.minWidth, (remainder - yPos).coerceAtLeast(0)),
                    maxWidth = (remainder - yPos).coerceAtLeast(0),
                    minHeight = 0,
                )
            }
            val bodyPart = child.measure(horizontalConstraints)
            placeables.add(bodyPart)
            xPositions.add(yPos)

            // A zero-width child still gets an x offset, but it adds no spacing and does not
            // affect the row height.
            if (bodyPart.width > 0) {
                yPos += bodyPart.width + spacingOffset
                maxHeight = maxOf(maxHeight, bodyPart.height)
            }
        }
        // The trailing spacing added after the last child with width is taken off. In the example
        // above, the width becomes 86 minus 8, which is 78.
        return layout(
            if (yPos > 0) yPos - spacingOffset else yPos,
            maxHeight,
            // 声明一个自定义 alignment line，取第二个 item 的起始位置
            alignmentLines = if (xPositions.size > 1) {
                // This is the x offset of the second child, including any zero-width one.
                mapOf(SimpleRowFirstItemRightAlignLine to xPositions[1])
            } else {
                emptyMap()
            },
        ) {
            placeables.fastForEachIndexed { index, placeable ->
                val actualTop = alignment.align(placeable.height, maxHeight)
                placeable.placeRelative(x = xPositions[index], y = actualTop)
            }
        }
    }
}
