package com.next.space.cflow.file.utils

import android.graphics.PointF
import android.graphics.RectF

/**
 * The text selected on a PDF page between two points, for text highlights. Points and rectangles
 * are PDF page coordinates (origin at the page's bottom left, top is the larger y). The selection
 * runs in reading order from the character nearest the start point to the one nearest the end
 * point, and is covered by one rectangle per line.
 */
object PdfTextSelection {

    /** The selected text and its line rectangles; null when the page has no text there. */
    fun select(strategy: SearchTextStrategy, start: PointF, end: PointF): Pair<String, List<RectF>>? {
        val text = strategy.pageText
        if (text.isEmpty()) return null
        var first = nearestChar(strategy, start)
        var last = nearestChar(strategy, end)
        if (first > last) {
            val swap = first
            first = last
            last = swap
        }
        val lines = mutableListOf<RectF>()
        for (i in first..last) {
            if (text[i] == '\n') continue
            val bounds = strategy.charBounds(i)
            if (bounds.right <= bounds.left) continue
            val line = lines.lastOrNull()
            if (line != null && sameLine(line, bounds)) {
                line.left = minOf(line.left, bounds.left)
                line.right = maxOf(line.right, bounds.right)
                line.top = maxOf(line.top, bounds.top)
                line.bottom = minOf(line.bottom, bounds.bottom)
            } else {
                lines.add(RectF(bounds))
            }
        }
        val selected = text.subSequence(first, last + 1).toString().trim()
        if (selected.isEmpty() || lines.isEmpty()) return null
        return selected to lines
    }

    private fun nearestChar(strategy: SearchTextStrategy, point: PointF): Int {
        val text = strategy.pageText
        var nearest = 0
        var nearestDistance = Float.MAX_VALUE
        for (i in 0 until text.length) {
            if (text[i] == '\n') continue
            val bounds = strategy.charBounds(i)
            val dx = maxOf(bounds.left - point.x, 0f, point.x - bounds.right)
            val dy = maxOf(bounds.bottom - point.y, 0f, point.y - bounds.top)
            val distance = dx * dx + dy * dy
            if (distance < nearestDistance) {
                nearestDistance = distance
                nearest = i
            }
        }
        return nearest
    }

    /** Two rectangles are on one line when they overlap vertically by half the lower height. */
    private fun sameLine(a: RectF, b: RectF): Boolean {
        val overlap = minOf(a.top, b.top) - maxOf(a.bottom, b.bottom)
        return overlap >= minOf(a.top - a.bottom, b.top - b.bottom) / 2
    }
}
