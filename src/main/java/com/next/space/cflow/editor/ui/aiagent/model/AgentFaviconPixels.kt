/*
 * Works on ARGB pixels packed into ints, with alpha in the top byte. analyze finds the bounding
 * box of the visible pixels, skipping a uniform background detected from the four corners, and
 * reports whether those pixels are all grey. removeBackground clears every pixel close to a given
 * colour to 0.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import kotlin.math.max
import kotlin.math.min

internal object AgentFaviconPixels {
    data class Appearance(
        val left: Int,
        val top: Int,
        val width: Int,
        val height: Int,
        val monochrome: Boolean,
        val background: Int? = null,
    )

    fun analyze(pixels: IntArray, width: Int, height: Int): Appearance {
        /**
         * pixels are read row by row, so the array must hold exactly width × height entries.
         */
        require(width > 0 && height > 0 && pixels.size == width * height)
        /**
         * An alpha of 240–255 counts as opaque.
         */
        fun position(pixel: Int) = pixel ushr 24 in 240..255
        /**
         * Gives the largest difference across the red, green and blue channels and ignores alpha;
         * 0xFF102030 against 0xFF182030 gives 8.
         */
        fun distance(a: Int, b: Int) = maxOf(
            kotlin.math.abs((a ushr 16 and 255) - (b ushr 16 and 255)),
            kotlin.math.abs((a ushr 8 and 255) - (b ushr 8 and 255)),
            kotlin.math.abs((a and 255) - (b and 255)),
        )
        val corners = listOf(pixels[0], pixels[width - 1], pixels[(height - 1) * width], pixels.last())
        // The background is the first corner when all four corners are opaque and of nearly the same colour
        val background = corners.takeIf {
            it.all { pixel -> position(pixel) && distance(pixel, it[0]) < 24 }
        }?.first()
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        var visible = 0
        var colored = 0
        pixels.forEachIndexed { index, pixel ->
            val x = index % width
            val y = index / width
            // A pixel counts as visible when its alpha is at least 16 and it differs from the
            // background by at least 24.
            if (pixel ushr 24 >= 16 && (background == null || distance(pixel, background) >= 24)) {
                left = min(left, x)
                right = max(right, x)
                top = min(top, y)
                bottom = max(bottom, y)
                visible++
                val red = pixel ushr 16 and 255
                val green = pixel ushr 8 and 255
                val blue = pixel and 255
                // A channel spread above 24 marks a pixel as coloured; (200,180,170) spreads 30.
                if (maxOf(red, green, blue) - minOf(red, green, blue) > 24) colored++
            }
        }
        /**
         * With no visible pixels, the result is the full frame, not monochrome.
         */
        if (right < left || bottom < top) return Appearance(0, 0, width, height, false)
        /**
         * The image is cropped only when a background was found or all corners are nearly
         * transparent.
         */
        return if (background != null || corners.all { it ushr 24 < 16 }) {
            Appearance(left, top, right - left + 1, bottom - top + 1, visible > 0 && colored == 0, background)
        } else Appearance(0, 0, width, height, visible > 0 && colored == 0)
    }

    fun removeBackground(pixels: IntArray, color: Int) {
        fun distance(a: Int, b: Int) = maxOf(
            kotlin.math.abs((a ushr 16 and 255) - (b ushr 16 and 255)),
            kotlin.math.abs((a ushr 8 and 255) - (b ushr 8 and 255)),
            kotlin.math.abs((a and 255) - (b and 255)),
        )
        // Alpha is ignored, so any pixel whose RGB matches within 24 becomes fully transparent.
        pixels.indices.forEach { index -> if (distance(pixels[index], color) < 24) pixels[index] = 0 }
    }
}
