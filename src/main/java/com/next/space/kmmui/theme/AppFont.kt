/*
 * Holds one font family per weight, each built through getPlatformDefaultFontFamily on first read
 * and cached for every later read.
 */
package com.next.space.kmmui.theme

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

object AppFont {
    val regular: FontFamily by lazy { getPlatformDefaultFontFamily(FontWeight.Normal) }
    val medium: FontFamily by lazy { getPlatformDefaultFontFamily(FontWeight.Medium) }
    val bold: FontFamily by lazy { getPlatformDefaultFontFamily(FontWeight.Bold) }
}
