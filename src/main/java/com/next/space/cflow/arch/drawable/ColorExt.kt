/*
 * A null color gives a transparent icon background and counts as not dark; in dark mode icon
 * backgrounds are mixed with black by 0.15.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.Color
import androidx.annotation.ColorInt
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.mixBlack

fun @receiver:ColorInt Int?.getIconBackgroundColor(dark: Boolean? = null): Int {
    val color = this ?: return Color.TRANSPARENT
    if (dark ?: BaseColorList.darkMode) {
        return color.mixBlack(0.15f)
    }
    return color
}

fun isDarkColor(@ColorInt color: Int?): Boolean {
    if(color == null) {
        return false
    }

    val red = (color shr 16) and 0xFF
    val green = (color shr 8) and 0xFF
    val blue = color and 0xFF

    // 使用加权平均法计算亮度
    val brightness = 0.299 * red + 0.587 * green + 0.114 * blue

    // Alpha is masked out; mid grey (128) is below 192 and counts as dark, white (255) does not.
    return brightness < 192  // 亮度阈值
}
