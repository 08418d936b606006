/*
 * Compose building blocks for the agent UI: a tappable tinted icon, a fixed-size glyph, and an
 * empty search state that stacks the glyph over a text line. Colors that are not passed in come
 * from LocalAppColors, so the icons and text follow the app theme's palette.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple

@Composable
fun AgentIconAction(
    iconRes: Int,
    contentDescription: String? = null,
    tint: Color? = null,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // A null tint falls back to text_color_4, so this icon is always tinted; AgentGlyphIcon
    // instead leaves its drawable untinted when tint is null.
    val color = tint ?: LocalAppColors.current.text_color_4
    // A disabled icon is drawn at 35% opacity, and the same enabled flag goes to clickableSimple.
    val alpha = if (enabled) 1f else 0.35f
    // The 8dp padding comes after clickableSimple in the chain, so the icon is drawn inset inside
    // the clickable element's bounds.
    Image(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier = modifier
            .alpha(alpha)
            .clickableSimple(enabled = enabled, onClick = onClick)
            .padding(8.dp),
        colorFilter = ColorFilter.tint(color),
    )
}

@Composable
fun AgentGlyphIcon(
    resId: Int,
    contentDescription: String? = null,
    tint: Color? = null,
    size: Int,
    modifier: Modifier = Modifier,
) {
    // The size is read as dp, so 28 gives a 28.dp square. A null tint passes no color filter, and
    // the drawable keeps its own colors.
    Image(
        painter = painterResource(resId),
        contentDescription = contentDescription,
        modifier = modifier.size(size.dp),
        colorFilter = tint?.let { ColorFilter.tint(it) },
    )
}

/**
 * Empty state for a search that matched nothing: a muted search glyph over the "no search results"
 * line, centered in whatever height the caller's modifier gives it.
 */
@Composable
fun AgentNoSearchResultState(modifier: Modifier = Modifier) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AgentGlyphIcon(R.drawable.ic_bar_search_20, tint = colors.text_color_4, size = 28)
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.no_search_results),
            color = colors.text_color_4,
            style = AppTextStyle.c3_14px_regular,
        )
    }
}
