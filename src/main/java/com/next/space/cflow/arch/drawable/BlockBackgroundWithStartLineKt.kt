/*
 * Uses the receiver as the base layer and adds a start line rectangle rounded by startLineRadius
 * only on its top-left and bottom-left corners.
 */
@file:JvmName("BlockBackgroundWithStartLineKt")

package com.next.space.cflow.arch.drawable

import android.graphics.drawable.GradientDrawable

fun GradientDrawable.createBlockStartLineBackground(startLineWidth: Int, startLineRadius: Float): BlockBackgroundWithStartLine {
    val startLineBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadii = floatArrayOf(
            startLineRadius, startLineRadius,
            0f, 0f, 0f, 0f,
            startLineRadius, startLineRadius
        )
    }
    return BlockBackgroundWithStartLine(this, startLineBackground, startLineWidth)
}
