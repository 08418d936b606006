package com.next.space.kmmui.theme

import androidx.compose.ui.text.TextStyle

/**
 * 同 [noPadding]，以函数形式调用
 */
fun TextStyle.getNoPadding(): TextStyle = noPadding

/**
 * 同 [noPadding]
 */
@JvmName("noPaddingOf")
fun getNoPadding(style: TextStyle): TextStyle = style.noPadding
