/*
 * SimpleRow lays its children out in one horizontal line through a custom Layout. The measure
 * policy is kept across recompositions and rebuilt only when the vertical alignment or spacing
 * changes.
 */
package com.next.space.kmmui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun SimpleRow(
    modifier: Modifier = Modifier,
    vertical: Alignment.Vertical = Alignment.CenterVertically,
    spacing: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    // Measuring and placing are left to SimpleRowMeasurePolicy, which receives the content's
    // children as measurables.
    Layout(
        measurePolicy =
        remember(vertical, spacing) {
            SimpleRowMeasurePolicy(vertical, spacing)
        },
        content = content,
        modifier = modifier
    )
}
