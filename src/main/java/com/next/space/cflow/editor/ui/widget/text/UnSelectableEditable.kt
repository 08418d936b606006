/*
 * Keeps the cursor out of text covered by UnSelectableSpan markers and makes edits delete such
 * text whole. Selection markers passed to setSpan are snapped to an edge of a covered run, or
 * their move is dropped. Other spans are set only when their range fits the text. Both replace
 * overloads end in the five-argument one, which removes each covered run the edited range touches
 * and then replaces what is left.
 */
package com.next.space.cflow.editor.ui.widget.text

import android.text.Selection
import android.text.SpannableStringBuilder

import com.next.space.cflow.arch.utils.interacts
import com.next.space.cflow.arch.utils.subtract

class UnSelectableEditable(watcherClass: Class<*>, source: CharSequence) :
    SpannableBuilder(watcherClass, source) {

    override fun setSpan(what: Any?, start: Int, end: Int, flags: Int) {
        // Only the selection start and end markers are adjusted here. The requested end is
        // ignored, and the marker is set as a collapsed point at modifyStart.
        if (what == Selection.SELECTION_START || what == Selection.SELECTION_END) {
            val unSelectableSpans = getSpans(start, end, UnSelectableSpan::class.java)
            // When any covered run touches [start, end], the method returns after the loop, so if
            // every run skipped the move, the marker stays where it was.
            if (unSelectableSpans.isNotEmpty()) {
                var modifyStart: Int = start
                var needSetSpan: Boolean = false
                val beforeStartPos = getSpanStart(what)
                // dir is how far the marker moves from its previous position, or null when it had
                // none; moving from 5 to 6 gives 1.
                val dir = if (beforeStartPos < 0) null else (start - beforeStartPos)
                unSelectableSpans.forEach { span ->
                    val unSelectableSpanStart = getSpanStart(span)
                    val unSelectableSpanEnd = getSpanEnd(span)
                    // Snap to whichever span edge is nearer to the requested position
                    val defaultSetStart =
                        if (start - unSelectableSpanStart < unSelectableSpanEnd - start) unSelectableSpanStart
                        else unSelectableSpanEnd
                    // Only a position strictly inside a run is moved. Take a run over 5..10: a
                    // move from 5 to 6 lands on 10, and a move from 10 to 9 lands on 5. A jump
                    // from 4 to 7 matches neither edge distance, so it falls to the nearer edge,
                    // 5.
                    if (modifyStart in (unSelectableSpanStart + 1)..<unSelectableSpanEnd) {
                        modifyStart = when (dir) {
                            null -> defaultSetStart
                            -1 -> unSelectableSpanStart
                            1 -> unSelectableSpanEnd
                            unSelectableSpanStart - beforeStartPos -> unSelectableSpanStart
                            unSelectableSpanEnd - beforeStartPos -> unSelectableSpanEnd
                            //处于区间内.方向:0
                            0 -> return@forEach
                            else -> {
                                if (beforeStartPos == unSelectableSpanStart || beforeStartPos == unSelectableSpanEnd) {
                                    return@forEach
                                }
                                defaultSetStart
                            }
                        }
                    }
                    // A run the position is not inside still counts, so the marker is set at the
                    // unchanged position.
                    needSetSpan = true
                }
                if (needSetSpan) {
                    super.setSpan(what, modifyStart, modifyStart, flags)
                }
                return
            }
        }
        // Negative, reversed or too-long ranges are dropped silently instead of reaching the
        // parent.
        if (start >= 0 && end >= 0 && end >= start && end <= length) {
            super.setSpan(what, start, end, flags)
        }
    }

    override fun replace(start: Int, end: Int, tb: CharSequence?): SpannableStringBuilder {
        // A null replacement leaves the text untouched and returns this builder.
        return tb?.let {
            replace(start, end, it, 0, it.length)
        } ?: this
    }

    override fun replace(
        start: Int,
        end: Int,
        tb: CharSequence?,
        tbstart: Int,
        tbend: Int,
    ): SpannableStringBuilder {
        // For an empty range such as 3 until 3, first is 3 and last is 2, so the final call
        // inserts at 3.
        var targetRange = start until end
        val unSelectableSpans = getSpans(start, end, UnSelectableSpan::class.java)
        unSelectableSpans.forEach { span ->
            val unSelectableSpanStart = getSpanStart(span)
            val unSelectableSpanEnd = getSpanEnd(span)
            val spanRange = unSelectableSpanStart until unSelectableSpanEnd
            // Runs already removed (start below zero) are skipped, as are runs whose overlap with
            // the current target, as given by interacts, is empty.
            if (unSelectableSpanStart < 0 || targetRange.interacts(spanRange).isEmpty()) {
                return@forEach
            }
            //直接将不可选中的span删除,删除后span将失效,范围会被压缩到0
            super.replace(unSelectableSpanStart, unSelectableSpanEnd, "", 0, 0)
            removeSpan(span)
            //此时的targetRange可能变化了,需要重新计算
            targetRange = targetRange.subtract(spanRange)
        }
        // last is inclusive, hence the + 1 to turn it back into an exclusive end.
        return super.replace(targetRange.first, targetRange.last + 1, tb, tbstart, tbend)
    }
}
