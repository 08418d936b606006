package com.next.space.kmmui.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.navigation.AppNavigator
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple
import next.space.kmm.resource.SharedRes

@Composable
private fun FixHeader(
    density: Density,
    scrollState: ScrollState,
    containerColor: Color,
    height: Dp,
    currentType: UpgradeType,
    colors: AppColors,
    navigator: AppNavigator,
    onSelected: (UpgradeType) -> Unit
) {
    // The 80dp fade distance is converted to pixels because ScrollState.value is measured in
    // pixels; at density 2.0 this gives 160px.
    val finalValue = density.run {
        80.dp.roundToPx()
    }

    // The header background fades in over the first 80dp of scrolling.
    val progress by remember {
        // derivedStateOf makes recomposition happen only when progress changes, not on every
        // scroll pixel; at 80px scrolled with 160px final, progress is 0.5, and it stays 1 past
        // 160px.
        derivedStateOf {
            (scrollState.value.toFloat() / finalValue).coerceAtMost(1f)
        }
    }

    // Alpha applies only to the background, so the selector and text stay fully visible while the
    // header fades in.
    Box(
        modifier = Modifier.fillMaxWidth()
            .background(
                brush = SolidColor(containerColor),
                alpha = progress
            )
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top))
            .height(height),
    ) {
        UpgradeTypeGroup(
            currentType,
            colors,
            Modifier.align(Alignment.Center),
            onSelected
        )

        Text(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 8.dp)
                .clickableSimple {
                    // The trailing text closes the page via the navigator; the inner horizontal
                    // padding widens the tap area beyond the visible text.
                    navigator.finishNavigation()
                }
                .padding(horizontal = 8.dp),
            text = stringResource(SharedRes.strings.pagepay_1697810432175_1),
            style = AppTextStyle.c2_16px_medium,
            color = colors.main_color_B1,
        )
    }
}
