/*
 * Defines four setting-page layout presets, each pairing two theme color names with content
 * padding and spacing values. The color names are stored as strings and turned into Color values
 * only during composition, through the getters at the end of the enum. Reading backgroundColor or
 * cardColor therefore needs a @Composable context.
 */
package com.next.space.cflow.arch.compose.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.localAppColors

enum class SettingPageStyle(
    val backgroundColorName: String,
    val cardColorName: String,
    val contentPadding: PaddingValues,
    val groupSpacing: Dp,
    val cardSpacing: Dp,
) {
    Primary(
        backgroundColorName = "bg_color_1_1",
        cardColorName = "main_color_w6",
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 24.dp,
            end = 16.dp,
            bottom = 32.dp,
        ),
        groupSpacing = 24.dp,
        cardSpacing = 8.dp,
    ),
    Minor(
        backgroundColorName = "main_color_w1",
        cardColorName = "btn_color_2",
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 12.dp,
            end = 16.dp,
            bottom = 20.dp,
        ),
        groupSpacing = 12.dp,
        cardSpacing = 12.dp,
    ),
    /**
     * Bottom is the only preset with zero top padding.
     */
    Bottom(
        backgroundColorName = "main_color_w4",
        cardColorName = "btn_color_2",
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 0.dp,
            end = 16.dp,
            bottom = 20.dp,
        ),
        groupSpacing = 12.dp,
        cardSpacing = 12.dp,
    ),
    /**
     * Notification has the widest group spacing at 32.dp, with 8.dp between cards.
     */
    Notification(
        backgroundColorName = "bg_color_1_1",
        cardColorName = "main_color_w6",
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 12.dp,
            end = 16.dp,
            bottom = 12.dp,
        ),
        groupSpacing = 32.dp,
        cardSpacing = 8.dp,
    ),
    /**
     * The semicolon ends the entry list so that the enum can declare members after it.
     */
    ;

    val backgroundColor: Color
        /**
         * The color is looked up on every read rather than stored, so the result follows whatever
         * localAppColors provides at the call site.
         */
        @Composable get() = localAppColors.current.getColorByName(backgroundColorName)

    val cardColor: Color
        @Composable get() = localAppColors.current.getColorByName(cardColorName)
}
