/*
 * Adds an Arrangement extension returning SpacedAlignedCheckItemHeight built from the given
 * spacing.
 */
package com.next.space.cflow.arch.compose.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Dp

/*
 * 统一一下Column
 */
fun Arrangement.spacedByWithCheck(space: Dp): Arrangement.HorizontalOrVertical {
    return SpacedAlignedCheckItemHeight(space)
}
