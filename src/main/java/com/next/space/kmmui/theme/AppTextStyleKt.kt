/*
 * Extension helpers on Compose text types. One drops a style's line height, one turns a style into
 * a colored span style, and one picks the medium weight that AppTextStyle uses on each platform.
 */
@file:JvmName("AppTextStyleKt")

package com.next.space.kmmui.theme

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.common.isIOS

/**
 * Returns a copy with line height Unspecified, so the text falls back to the font's own line
 * spacing. A new TextStyle is created on every read.
 */
@Stable
val TextStyle.noPadding: TextStyle
    get() = this.copy(lineHeight = TextUnit.Unspecified)

/**
 * Keeps the style's character-level attributes and overrides only the color. Paragraph settings
 * such as line height are lost, since SpanStyle has no place for them.
 */
fun TextStyle.toSpanStyle(color: Color): SpanStyle = this.toSpanStyle().copy(color = color)

// iOS renders the medium weight with SemiBold instead
@Stable
internal val FontWeight.Companion.mediumFix: FontWeight
    get() = if (KmmApp.isIOS) SemiBold else Medium
