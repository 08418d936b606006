/*
 * Provides ready-made clickable icon and text actions for a title bar, styled from the current app
 * colors and text style. The icon back, complete and cancel actions build on the general
 * iconAction and textAction. Unless the caller passes its own handler, they default to navigating
 * up with the current navigator.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.common.LocalAppNavigator
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppTextStyle
import dev.icerock.moko.resources.compose.painterResource
import next.space.kmm.resource.SharedRes

object TitleActionScopeInstance {

    /**
     * Keyed on the navigator, remember hands back the same lambda across recompositions and makes
     * a new one only when the navigator changes.
     */
    @Composable
    private fun getNaviUpBlock(): () -> Unit {
        val navigator = LocalAppNavigator.current
        return remember(navigator) {
            { navigator.navigateUp() }
        }
    }

    /**
     * Default tint and text color, read from the colors current at the call site.
     */
    @Composable
    private fun getDefaultColor(): Color = LocalAppColors.current.text_color_1

    @Composable
    fun iconBack(onClick: () -> Unit = getNaviUpBlock()) {
        iconAction(
            painter = painterResource(SharedRes.images.ic_navi_back_24),
            color = getDefaultColor(),
            onClick = onClick,
        )
    }

    /**
     * Unlike textCancel, this passes the main color, so it does not use the default text color.
     */
    @Composable
    fun textComplete(onClick: () -> Unit = getNaviUpBlock()) {
        textAction(
            text = stringResource(SharedRes.strings.complete),
            onClick = onClick,
            color = LocalAppColors.current.main_color_B1,
        )
    }

    @Composable
    fun textCancel(onClick: () -> Unit = getNaviUpBlock()) {
        textAction(
            text = stringResource(SharedRes.strings.cancel),
            onClick = onClick,
        )
    }

    /**
     * A null color means no tint, so the painter draws with its own colors. The paddings come
     * after clickableSimple in the chain, so the 4dp end gap and the extra values both fall inside
     * the clickable area.
     */
    @Composable
    fun iconAction(
        painter: Painter,
        color: Color? = null,
        values: PaddingValues = PaddingValuesZero,
        onClick: () -> Unit,
    ) {
        Image(
            painter,
            contentDescription = null,
            colorFilter = color?.let { ColorFilter.tint(it) },
            modifier = Modifier
                .clickableSimple(onClick = onClick)
                .padding(end = 4.dp)
                .padding(values)
        )
    }


    /**
     * The 4dp padding on every side comes after clickableSimple, so it widens the clickable area
     * around the text.
     */
    @Composable
    fun textAction(
        text: String,
        color: Color = getDefaultColor(),
        onClick: () -> Unit,
    ) {
        Text(
            text,
            modifier = Modifier.clickableSimple(onClick = onClick)
                .padding(4.dp),
            color = color,
            style = AppTextStyle.c2_16px_medium,
        )
    }


}
