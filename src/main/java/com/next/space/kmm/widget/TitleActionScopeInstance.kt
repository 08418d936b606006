/*
 * Builds the clickable actions of a title bar in Compose: a back icon, tinted icons, Cancel and
 * Complete text buttons, and left and right actions that also work in previews. Icon helpers draw
 * through iconAction and text helpers through textAction, so spacing, tint and click handling are
 * set in one place. The default handlers for back, cancel and complete come from getNaviUpBlock,
 * which reads the current navigator from a composition local.
 */
package com.next.space.kmm.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource

import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.common.localAppNavigator
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple

object TitleActionScopeInstance {
    @Composable
    private fun getDefaultColor() = localAppColors.current.text_color_1

    @Composable
    private fun getNaviUpBlock(): () -> Unit {
        val navigator = localAppNavigator.current
        // Keyed on the navigator, so the same lambda comes back across recompositions until the
        // navigator changes, and the onClick passed down keeps its identity.
        return remember(navigator) { { navigator.navigateUp() } }
    }

    @Composable
    fun iconBack(onClick: () -> Unit = getNaviUpBlock()) {
        iconAction(R.drawable.title_back_icon, onClick = onClick)
    }

    @Composable
    fun iconAction(
        @DrawableRes icon: Int,
        color: Color? = null,
        paddingValues: PaddingValues = PaddingValuesZero,
        onClick: () -> Unit,
    ) {
        Modifier.padding()
        // Clickable comes before both paddings, so the touch area covers them. With paddingValues
        // of 8.dp, the tappable margin is 12.dp on each side. A null color leaves the drawable's
        // own colors.
        Image(
            painter = painterResource(icon),
            null,
            modifier = Modifier
                // no ripple indication on the icon
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onClick() }
                )
                .padding(4.dp)
                .padding(paddingValues),
            colorFilter = if (color != null) ColorFilter.tint(color) else null
        )
    }

    @Composable
    fun textCancel(onClick: () -> Unit = getNaviUpBlock()) {
        textAction(
            stringResource(R.string.cancel),
            onClick = onClick
        )
    }

    @Composable
    fun textComplete(onClick: () -> Unit = getNaviUpBlock()) {
        // Complete differs from Cancel only in its text and its accent color. Cancel keeps the
        // default text color.
        textAction(
            stringResource(R.string.complete),
            color = localAppColors.current.main_color_B1,
            onClick = onClick
        )
    }

    @Composable
    fun textAction(text: String, color: Color = getDefaultColor(), onClick: () -> Unit) {
        Text(
            text = text,
            modifier = Modifier
                .clickableSimple(onClick = onClick)
                .padding(4.dp),
            color = color,
            style = AppTextStyle.c2_16px_medium
        )
    }

    /**
     * The back icon at the left of a title bar. In a preview there is no navigator, so the icon
     * is drawn without a click action.
     */
    @Composable
    fun ActionLeftBack(isPreview: Boolean = false) {
        // The preview branch skips iconBack, whose default handler needs localAppNavigator.
        if (isPreview) {
            Image(
                painter = painterResource(R.drawable.title_back_icon),
                null,
                modifier = Modifier.padding(4.dp)
            )
        } else {
            iconBack()
        }
    }

    /**
     * Icons (compose resources) at the right of a title bar; onClick gets the index of the icon
     * tapped. In a preview the icons take no clicks.
     */
    @Composable
    fun ActionRight(
        icons: List<DrawableResource>,
        isPreview: Boolean = false,
        onClick: (index: Int) -> Unit = {},
    ) {
        // The index is the icon's position in the list, and an empty list draws nothing. These
        // icons load through the compose-resources painter, not the Android one that iconAction
        // uses.
        icons.forEachIndexed { index, icon ->
            Image(
                painter = org.jetbrains.compose.resources.painterResource(icon),
                null,
                modifier = (if (isPreview) Modifier else Modifier.clickableSimple { onClick(index) })
                    .padding(4.dp)
            )
        }
    }
}
