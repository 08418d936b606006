/*
 * Int colour helpers: two mix the colour with white or black through ColorUtils, and two change
 * its alpha with a 0..1 factor scaled to 0..255.
 */
package com.next.space.block.common.color

import com.google.android.material.color.MaterialColors

//与白色按比例混合
fun Int.mixWhite(alpha: Float): Int {
    return ColorUtils.getAlphaColor(this, 1 - alpha)
}

//与黑色按比例混合
fun Int.mixBlack(alpha: Float): Int {
    return ColorUtils.getColorDark(this, 1 - alpha)
}

//调整色值的透明度
fun Int.setAlpha(alpha: Float): Int {
    // The factor is truncated, so 0.5 gives 127.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(this, (255 * alpha).toInt())
}

//将色值自身的透明度与给定透明度合成
fun Int.composeAlpha(alpha: Float): Int {
    return MaterialColors.compositeARGBWithAlpha(this, (255 * alpha).toInt())
}
