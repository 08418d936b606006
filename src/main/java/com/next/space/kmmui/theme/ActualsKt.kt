/*
 * Supplies the platform pieces of the theme: a text style with font padding turned off, and a font
 * family for each weight, built from bundled font resources loaded asynchronously.
 */
@file:JvmName("ActualsKt")

package com.next.space.kmmui.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily

import com.next.space.cflow.resources.R

fun getPlatformTextStyle(): PlatformTextStyle = PlatformTextStyle(includeFontPadding = false)

/**
 * Medium gets its own file. Bold reuses the regular file but declares it as Bold. Every other
 * weight, SemiBold included, gets the plain regular file.
 */
fun getPlatformDefaultFontFamily(weight: FontWeight): FontFamily {
    return when (weight) {
        FontWeight.Medium ->
            Font(R.font.sh_medium, loadingStrategy = FontLoadingStrategy.Async).toFontFamily()

        FontWeight.Bold ->
            Font(
                R.font.sh_regular,
                FontWeight.Bold,
                loadingStrategy = FontLoadingStrategy.Async,
            ).toFontFamily()

        else ->
            Font(R.font.sh_regular, loadingStrategy = FontLoadingStrategy.Async).toFontFamily()
    }
}
