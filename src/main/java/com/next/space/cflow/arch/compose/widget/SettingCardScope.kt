package com.next.space.cflow.arch.compose.widget

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The scope of a SettingCard's content: the items that draw the card's row dividers.
 */
object SettingCardScope {
    /**
     * The height of the divider under each item; the card reserves the same space at its bottom.
     */
    val dividerThickness: Dp = 0.5.dp

    /**
     * How far from the start the dividers begin, matching the items' start padding.
     */
    val dividerStartInset: Dp = 16.dp
}
