/*
 * Renders any Painter as a fixed-size icon, with AppIconSize supplying the size modifier and an
 * optional color applied as a tint.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import com.next.space.kmmui.theme.AppIconSize

@Composable
fun AppIconImage(
    painter : Painter,
    size: AppIconSize = AppIconSize.Icon24,
    color: Color? = null,
    modifier: Modifier = Modifier
) {
    // The size modifier is chained after the caller's modifier. A null color sets no filter, so
    // the painter keeps its own colors.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier.then(size.sizeModifier()),
        contentScale = ContentScale.Fit,
        colorFilter = color?.let { ColorFilter.tint(it) }
    )
}
