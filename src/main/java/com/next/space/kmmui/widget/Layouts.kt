/*
 * Defines edge alignment lines and a modifier that publishes them. setSideAlignLine measures the
 * child with the incoming constraints and takes the child's size. It reports left and top at 0 and
 * right and bottom at the child's width and height, so a parent can align to this child's edges.
 */
package com.next.space.kmmui.widget

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.layout.VerticalAlignmentLine
import androidx.compose.ui.layout.layout
import kotlin.math.max
import kotlin.math.min

/**
 * 实现简易行第一个 item 右对齐
 */
val SimpleRowFirstItemRightAlignLine = VerticalAlignmentLine(::min)

/**
 * 四周对齐，需要保证包裹的 Modifier 之前对 item 进行了 layout 操作，并且设置了四周对齐线
 */
val LeftAlignLine = VerticalAlignmentLine(::min)
val TopAlignLine = HorizontalAlignmentLine(::min)
/**
 * When several children report this line, max keeps the rightmost value, while the min lines keep
 * the leftmost or topmost.
 */
val RightAlignLine = VerticalAlignmentLine(::max)
val BottomAlignLine = HorizontalAlignmentLine(::max)

/**
 * 四周对齐，设置四周对齐线，没有其他的 layout 操作
 */
fun Modifier.setSideAlignLine(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // Positions are in the child's own coordinates: a 100×40 child reports right 100 and bottom
    // 40.
    layout(
        width = placeable.width,
        height = placeable.height,
        alignmentLines = mapOf(
            LeftAlignLine to 0,
            TopAlignLine to 0,
            RightAlignLine to placeable.width,
            BottomAlignLine to placeable.height
        )
    ) {
        placeable.placeRelative(0, 0)
    }
}
