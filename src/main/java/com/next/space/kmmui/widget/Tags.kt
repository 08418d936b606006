/*
 * Renders a short text label on a rounded, tinted background, with the text inset by the given
 * padding.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding

@Composable
fun AppTag(
    text: String,
    color: Color,
    backgroundColor: Color? = null,
    padding: PaddingValues = PaddingValues(horizontal = 6.dp, vertical = 4.dp),
) {
    // With no backgroundColor, the text color at 10% alpha is used. Background comes before
    // padding in the chain, so it also covers the padded area.
    Box(
        modifier = Modifier.background(
            backgroundColor ?: color.copy(alpha = 0.1f),
            ShapeRoundCorner2
        ).padding(padding)
    ) {
        Text(text = text, color = color, style = AppTextStyle.c5_12px_regular.noPadding)
    }
}
