/*
 * Draws Android drawable resources by resource id through painterResource. AppResourceImage passes
 * every Image option through to the caller, while AppIconImage fixes the size by AppIconSize and
 * can tint the icon.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.next.space.kmmui.theme.AppIconSize

@Composable
fun AppResourceImage(
    resId: Int,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
) {
    // The parameter defaults match Image's own defaults (Center, Fit, DefaultAlpha, no filter), so
    // callers override only what they need.
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        modifier = modifier,
        alignment = alignment,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter
    )
}

@Composable
fun AppIconImage(
    resId: Int,
    size: AppIconSize = AppIconSize.Icon24,
    color: Color? = null,
    modifier: Modifier = Modifier
) {
    // Unlike the Painter overload, which uses Fit, Inside never scales the resource up. A drawable
    // smaller than the icon size keeps its own size and is centered.
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        modifier = modifier.then(size.sizeModifier()),
        contentScale = ContentScale.Inside,
        colorFilter = color?.let { ColorFilter.tint(it) }
    )
}
