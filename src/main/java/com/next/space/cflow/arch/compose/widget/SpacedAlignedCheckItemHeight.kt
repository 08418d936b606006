package com.next.space.cflow.arch.compose.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Like Arrangement.spacedBy, but the gap goes only between items that take up room: an item
 * measured with size 0 (nothing shown) gets no gap before or after it, so hidden items leave no
 * double spacing.
 */
class SpacedAlignedCheckItemHeight(override val spacing: Dp) : Arrangement.HorizontalOrVertical {

    override fun Density.arrange(totalSize: Int, sizes: IntArray, outPositions: IntArray) {
        place(spacing.roundToPx(), sizes, outPositions)
    }

    override fun Density.arrange(
        totalSize: Int,
        sizes: IntArray,
        layoutDirection: LayoutDirection,
        outPositions: IntArray,
    ) {
        if (layoutDirection == LayoutDirection.Rtl) {
            // Right to left: lay out from the end of the row.
            val reversed = sizes.reversedArray()
            val positions = IntArray(sizes.size)
            place(spacing.roundToPx(), sizes, positions)
            for (i in sizes.indices) {
                val j = i
                outPositions[i] = totalSize - positions[j] - sizes[i]
            }
        } else {
            place(spacing.roundToPx(), sizes, outPositions)
        }
    }

    private fun place(space: Int, sizes: IntArray, outPositions: IntArray) {
        var current = 0
        var placedAny = false
        sizes.forEachIndexed { index, size ->
            if (size > 0 && placedAny) current += space
            outPositions[index] = current
            current += size
            if (size > 0) placedAny = true
        }
    }

    override fun toString(): String = "SpacedAlignedCheckItemHeight($spacing)"
}
