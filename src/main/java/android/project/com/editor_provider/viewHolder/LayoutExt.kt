@file:JvmName("LayoutExt")

package android.project.com.editor_provider.viewHolder

import android.text.Layout

/*
 * Line bounds of a text Layout without the space the layout adds around its lines: line spacing
 * (spacingAdd / spacingMultiplier, which Android does not add after the last line) and the font's
 * top/bottom padding on the first and last line. Backgrounds drawn behind text use these so they
 * hug the glyphs.
 */

private const val DEFAULT_LINESPACING_EXTRA = 0f
private const val DEFAULT_LINESPACING_MULTIPLIER = 1f

/** Height of the line, spacing included. */
fun Layout.getLineHeight(line: Int): Int = getLineTop(line + 1) - getLineTop(line)

/** Bottom of the line without the extra line spacing. */
fun Layout.getLineBottomWithoutSpacing(line: Int): Int {
    val lineBottom = getLineBottom(line)
    val isLastLine = line == lineCount - 1
    val spacingExtra = spacingAdd
    val spacingMultiplier = spacingMultiplier
    val hasLineSpacing = spacingExtra != DEFAULT_LINESPACING_EXTRA || spacingMultiplier != DEFAULT_LINESPACING_MULTIPLIER
    if (!hasLineSpacing || isLastLine) return lineBottom
    val extra = if (spacingMultiplier.compareTo(DEFAULT_LINESPACING_MULTIPLIER) != 0) {
        val lineHeight = getLineHeight(line)
        lineHeight - (lineHeight - spacingExtra) / spacingMultiplier
    } else {
        spacingExtra
    }
    return (lineBottom - extra).toInt()
}

/** Top of the line; for the first line without the layout's top padding. */
fun getLineTopWithoutPadding(layout: Layout, line: Int): Int {
    var lineTop = layout.getLineTop(line)
    if (line == 0) lineTop -= layout.topPadding
    return lineTop
}

/** Bottom of the line without spacing; for the last line without the layout's bottom padding. */
fun getLineBottomWithoutPadding(layout: Layout, line: Int): Int {
    var lineBottom = layout.getLineBottomWithoutSpacing(line)
    if (line == layout.lineCount - 1) lineBottom -= layout.bottomPadding
    return lineBottom
}
