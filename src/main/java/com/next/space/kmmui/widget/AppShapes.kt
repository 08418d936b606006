/*
 * Defines shared rounded-corner shapes, plus an extension that keeps only the top corners of a
 * RoundedCornerShape and squares the bottom ones.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

val ShapeRoundCorner12 = RoundedCornerShape(12.dp)
val ShapeRoundCorner10 = RoundedCornerShape(10.dp)
val ShapeRoundCorner6 = RoundedCornerShape(6.dp)
val ShapeRoundCorner4 = RoundedCornerShape(4.dp)
val ShapeRoundCorner2 = RoundedCornerShape(2.dp)

val CornerSizeZero = CornerSize(0.dp)
/**
 * The top-only shape is built once, on first read.
 */
val ShapeTopRoundCorner10 by lazy { ShapeRoundCorner10.onlyTop }

/**
 * Returns a new shape on each call. For example, a shape with 10dp on every corner becomes 10dp
 * top-start and top-end with 0dp bottom corners.
 */
val RoundedCornerShape.onlyTop: RoundedCornerShape
    get() = RoundedCornerShape(
        topStart = this.topStart,
        topEnd = this.topEnd,
        bottomStart = CornerSizeZero,
        bottomEnd = CornerSizeZero,
    )
