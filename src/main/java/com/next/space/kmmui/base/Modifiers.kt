/*
 * Adds a modifier that draws a painter behind the content. The painter is scaled by a content
 * scale, placed by an alignment and clipped to the layout bounds.
 */
package com.next.space.kmmui.base

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.times
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs
import kotlin.math.roundToInt

fun Modifier.background(painter: Painter, contentScale: ContentScale = ContentScale.Fit, alignment: Alignment = Alignment.Center): Modifier {
    return drawBehind {
        val intrinsicSize = painter.intrinsicSize

        // An unspecified or infinite intrinsic dimension falls back to the layout's own dimension.
        val width = if (intrinsicSize.hasSpecifiedAndFiniteWidth()) intrinsicSize.width else size.width
        val height = if (intrinsicSize.hasSpecifiedAndFiniteHeight()) intrinsicSize.height else size.height

        val predraw = Size(width, height)

        // A layout with no area gets a zero draw size instead of a scale computed against zero.
        val drawSize = if (size.isEmpty()) {
            Size.Zero
        } else {
            // Example: intrinsic 100x50 in a 200x200 layout with Fit gives a factor of min(2, 4) =
            // 2, so the draw size is 200x100.
            predraw.times(contentScale.computeScaleFactor(predraw, size))
        }

        // Alignment works on rounded integer sizes. Continuing the example, Center yields the
        // offset (0, 50).
        val aligned = alignment.align(
            IntSize(drawSize.width.roundToInt(), drawSize.height.roundToInt()),
            IntSize(size.width.roundToInt(), size.height.roundToInt()),
            layoutDirection
        )

        val x = aligned.x.toFloat()
        val y = aligned.y.toFloat()
        withTransform(
            {
                // The clip keeps scales such as Crop, whose draw size can exceed the layout, from
                // painting outside the bounds.
                clipRect(
                    0.0f,
                    0.0f,
                    size.width,
                    size.height,
                    ClipOp.Intersect
                )

                translate(x, y)
            }
        ) {
            with(painter) {
                draw(drawSize)
            }
        }
    }
}

/**
 * Rejects Unspecified and infinite widths. A NaN width also fails the comparison.
 */
private fun Size.hasSpecifiedAndFiniteWidth(): Boolean =
    this != Size.Unspecified && abs(width) <= Float.MAX_VALUE

private fun Size.hasSpecifiedAndFiniteHeight(): Boolean =
    this != Size.Unspecified && abs(height) <= Float.MAX_VALUE
