package com.next.space.cflow.editor.utils

import android.graphics.Rect
import android.widget.EditText
import android.widget.TextView
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.widget.getCurrentCursorLine

/**
 * 获取字符在行内的偏移位置
 * @param editText 编辑器
 * @param posInEditText 在 EditText 中的位置
 * @param line 行号
 * @return 字符在行内的偏移位置
 */
// 获取字符在行内的偏移位置
fun getPosInLine(editText: EditText, posInEditText: Int, line: Int): Int {
    val layout = editText.layout ?: return posInEditText
    return if (line in 0 until layout.lineCount) {
        posInEditText - layout.getLineStart(line)
    } else {
        posInEditText
    }
}

/**
 * 获取字符在编辑器中的绝对位置
 * @param editText 编辑器
 * @param posInLine 在行内的偏移位置
 * @param line 行号
 * @return 字符在编辑器中的绝对位置
 */
// 获取在 EditText 中的绝对位置
fun getPosInEditText(editText: EditText, posInLine: Int, line: Int): Int {
    val layout = editText.layout ?: return posInLine
    // 确保行号在有效范围内
    val validLine = line.coerceAtMost(layout.lineCount - 1)
    val lineStart = layout.getLineStart(validLine)
    val lineEnd = layout.getLineEnd(validLine)
    // Clamps the result to the line's own range; a posInLine longer than the target line lands on
    // its end, a negative one on its start.
    return (lineStart + posInLine).coerceAtLeast(lineStart).coerceAtMost(lineEnd)
}

/**
 * 获取光标在行内的偏移位置
 * @param editText 编辑器
 * @return 光标在行内的偏移位置
 */
// 获取光标在行内的位置
fun getCursorPosInLine(editText: EditText): Int {
    val currentLine = editText.getCurrentCursorLine()
    return getPosInLine(editText, editText.selectionStart, currentLine)
}

/**
 * 获取新的选中位置
 * @param direction 方向
 * @param target 新的编辑器
 * @return 新的选中位置
 */
// 获取新的选中位置
fun EditText.getNewSelectionOf(target: EditText, direction: Direction): Int {
    return when (direction) {
        Direction.Up -> {
            // A negative selectionStart means no cursor; the caret then goes to offset 0.
            if (this.selectionStart < 0) return 0

            // 获取光标在当前行内的位置
            val pos = getCursorPosInLine(this)

            // 按目标编辑器的最后一行计算位置
            getPosInEditText(target, pos, target.lineCount - 1)
        }

        Direction.Down -> {
            if (this.selectionStart < 0) return 0
            // 获取光标在当前行内的位置
            val pos = getCursorPosInLine(this)

            // 按第一行计算位置
            getPosInEditText(target, pos, 0)
        }

        Direction.Left -> {
            // Moving left enters the target at its end, moving right at its start.
            target.text.length
        }

        Direction.Right -> {
            0
        }
    }
}

/**
 * 获取文本在指定视图中的边界
 * @param charIndex 文本位置
 * @return 文本在指定视图中的边界，如果位置无效则返回 null
 */
fun TextView.getCharacterBoundsInView(charIndex: Int): Rect? {
    val layout = this.layout ?: return null
    // charIndex equal to text.length is allowed, giving the caret position after the last
    // character.
    if (charIndex < 0 || charIndex > text.length) return null
    val line = layout.getLineForOffset(charIndex)
    val primaryX = layout.getPrimaryHorizontal(charIndex)
    val secondaryX = layout.getSecondaryHorizontal(charIndex)
    val lineTop = layout.getLineTop(line)
    val lineBottom = layout.getLineBottom(line)
    val charWidth = if (charIndex < text.length) {
        // Width is the gap to the next offset's x; at the end of the text there is no next
        // character, so the width is zero and left equals right.
        layout.getPrimaryHorizontal(charIndex + 1) - layout.getPrimaryHorizontal(charIndex)
    } else 0f // 对于最后一个位置的补救
    // Layout coordinates are converted to view coordinates by adding padding and subtracting
    // scroll.
    val left = (primaryX + paddingLeft.toFloat() - scrollX.toFloat()).toInt()
    val right = (primaryX + paddingLeft.toFloat() + charWidth - scrollX.toFloat()).toInt()
    val top = lineTop + paddingTop - scrollY
    val bottom = lineBottom + paddingTop - scrollY
    return Rect(left, top, right, bottom)
}
