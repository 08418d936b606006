/*
 * Stacks children top to bottom, each at x = 0, measuring them in list order. When maxHeight is
 * bounded, each child may use only the height left after the earlier ones. Children of height 0
 * get a position but add no spacing. Height is the content total; width is maxWidth if bounded,
 * else the widest child.
 */
package com.next.space.kmmui.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 简洁 Column 实现逻辑
 */
class SimpleColumnMeasurePolicy(private val spacing: Dp = 0.dp) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Handle size zero case !!!
        if (measurables.isEmpty() || constraints.isZero) {
            // No child is measured or placed in this case.
            return layout(0, 0) {}
        }
        // 前面零处理确保后续至少一个 measurables.size > 0
        val placeableList = ArrayList<Placeable>()
        val positionList = ArrayList<Int>()
        var startOffset = 0 // 后置 offset
        val spaceSize = spacing.roundToPx()
        val originalMaxHeight = constraints.maxHeight
        measurables.forEach {
            val measureConstraints = if (constraints.maxHeight == Constraints.Infinity) {
                constraints
            } else {
                // The offset includes spacing; with maxHeight 100 and offset 80, the child gets at
                // most 20, and 0 once full.
                val remainingHeight = (originalMaxHeight - startOffset).coerceAtLeast(0)
                constraints.copy(
                    minHeight = constraints.minHeight.coerceAtMost(remainingHeight),
                    maxHeight = remainingHeight
                )
            }
            val placeable = it.measure(measureConstraints)
            placeableList.add(placeable)
            positionList.add(startOffset)
            // With heights 30, 0, 20 and 8px spacing, positions are 0, 38, 38 and the offset ends
            // at 66.
            if (placeable.height > 0) {
                startOffset += placeable.height + spaceSize
            }
        }
        if (startOffset > 0) {
            // Drops the gap after the last non-empty child, so the example above is 58 high.
            startOffset -= spaceSize // 最后面的间距删除
        }
        // Width fills maxWidth when bounded; otherwise it fits the widest child.
        val layoutWidth = if (constraints.hasBoundedWidth) {
            constraints.maxWidth
        } else {
            // The early return leaves at least one child here, so maxOf always has a value.
            placeableList.maxOf { it.width }.coerceAtLeast(constraints.minWidth)
        }
        return this.layout(layoutWidth, startOffset) {
            placeableList.forEachIndexed { index, placeable ->
                placeable.placeRelative(0, positionList[index])
            }
        }
    }
}
