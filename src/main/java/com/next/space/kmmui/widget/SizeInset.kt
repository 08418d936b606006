/*
 * insetSize shrinks the size a composable reports by the given insets and clips whatever drawing
 * falls outside that smaller box.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 将当前 Composable 的尺寸按内边距缩减。
 * 该函数会裁剪掉填充，从视觉上进行缩减。
 */
fun Modifier.insetSize(
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp,
) = composed {
    // The composed block lets the modifier read the current layout direction, so start and end
    // resolve to the correct sides. Clipping is applied outside the inset modifier, so it cuts at
    // the reduced box.
    this
        .clipToBounds()
        .then(
            SizeInsetModifier(
                PaddingValues(
                    start = start,
                    top = top,
                    end = end,
                    bottom = bottom,
                ),
                LocalLayoutDirection.current,
            ),
        )
}
