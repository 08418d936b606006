/*
 * Lays out content with SimpleColumnMeasurePolicy. The policy is remembered with spacing as the
 * key, so a new one is built only when spacing changes.
 */
package com.next.space.kmmui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 简洁版 Column
 */
@Composable
fun SimpleColumn(modifier: Modifier = Modifier, spacing: Dp = 0.dp, content: @Composable () -> Unit) {
    val measurePolicy = remember(spacing) {
        SimpleColumnMeasurePolicy(spacing)
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}
