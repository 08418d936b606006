/*
 * Defines the app's named text styles, each setting font size, weight, family and line height. All
 * of them share one platform style with font padding turned off.
 */
package com.next.space.kmmui.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppTextStyle {
    /**
     * This is declared first because the object initializes its properties in declaration order,
     * and every style below reads this value while being built.
     */
    val noFontPaddingStyle: PlatformTextStyle = getPlatformTextStyle()

    // Semi Bold
    val h0_30px_semibold =
        TextStyle(
            fontSize = 30.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFont.bold,
            lineHeight = 48.sp,
            platformStyle = noFontPaddingStyle,
        )

    /**
     * Medium styles take their weight from mediumFix, which is SemiBold on iOS and Medium
     * elsewhere, and pair it with the medium family. Here the 38sp line height leaves 14sp over
     * the 24sp font size.
     */
    val h1_24px_medium =
        TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.mediumFix,
            fontFamily = AppFont.medium,
            lineHeight = 38.sp,
            platformStyle = noFontPaddingStyle,
        )

    val h2_20px_medium =
        TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.mediumFix,
            fontFamily = AppFont.medium,
            lineHeight = 32.sp,
            platformStyle = noFontPaddingStyle,
        )

    val h3_18px_medium =
        TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.mediumFix,
            fontFamily = AppFont.medium,
            lineHeight = 29.sp,
            platformStyle = noFontPaddingStyle,
        )

    val h4_16px_medium =
        TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.mediumFix,
            fontFamily = AppFont.medium,
            lineHeight = 26.sp,
            platformStyle = noFontPaddingStyle,
        )

    /**
     * This has the same size and line height as h4_16px_medium, but uses the regular family and
     * Normal weight. c1_16px_regular below differs from it only by a 28sp line height.
     */
    val h5_16px_regular =
        TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont.regular,
            lineHeight = 26.sp,
            platformStyle = noFontPaddingStyle,
        )

    val c1_16px_regular =
        TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont.regular,
            lineHeight = 28.sp,
            platformStyle = noFontPaddingStyle,
        )

    val c2_16px_medium =
        TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.mediumFix,
            fontFamily = AppFont.medium,
            lineHeight = 28.sp,
            platformStyle = noFontPaddingStyle,
        )

    val c2_14px_regular =
        TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont.regular,
            lineHeight = 24.sp,
            platformStyle = noFontPaddingStyle,
        )

    /**
     * This matches c2_14px_regular in every field except the added 0.1sp letter spacing, which
     * widens the gap between characters slightly.
     */
    val c3_14px_regular =
        TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont.regular,
            letterSpacing = 0.1.sp,
            lineHeight = 24.sp,
            platformStyle = noFontPaddingStyle,
        )

    val c4_14px_medium =
        TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.mediumFix,
            fontFamily = AppFont.medium,
            lineHeight = 24.sp,
            platformStyle = noFontPaddingStyle,
        )

    val c4_13px_regular =
        TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont.regular,
            lineHeight = 22.sp,
            platformStyle = noFontPaddingStyle,
        )

    val c5_12px_regular =
        TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont.regular,
            lineHeight = 20.sp,
            platformStyle = noFontPaddingStyle,
        )

    val c6_12px_medium =
        TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.mediumFix,
            fontFamily = AppFont.medium,
            lineHeight = 20.sp,
            platformStyle = noFontPaddingStyle,
        )

    /**
     * This is the smallest style. Its 12sp line height leaves only 2sp over the 10sp font size,
     * while the other styles here leave between 8sp and 18sp, so wrapped lines at this size sit
     * close together.
     */
    val c7_10px_regular =
        TextStyle(
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont.regular,
            lineHeight = 12.sp,
            platformStyle = noFontPaddingStyle,
        )
}
