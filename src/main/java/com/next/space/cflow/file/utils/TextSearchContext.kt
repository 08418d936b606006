package com.next.space.cflow.file.utils

import android.graphics.RectF
import android.util.SparseArray

/**
 * The matches of one PDF text search and the position of the one shown, walked with
 * searchNext/searchPrev. Built from [PdfTextSearch.search]: the matches are kept in page order
 * and, within a page, in the order the text was read; each rectangle is in page units with the
 * origin at the page's top left. [pageIndex] is the 0-based page of the current match (-1 before
 * the first step).
 */
class TextSearchContext(results: SparseArray<PdfTextSearch.PageSearchResult>) {

    private val matches: List<Pair<Int, RectF>> = buildList {
        for (i in 0 until results.size()) {
            val pageResult = results.valueAt(i)
            // PdfTextSearch numbers pages from 1; the view numbers them from 0.
            pageResult.resultBounds.forEach { add((pageResult.pageIndex - 1) to it) }
        }
    }.sortedBy { it.first }

    private var current = -1

    var pageIndex: Int = -1
        private set

    fun countResult(): Int = matches.size

    fun hasNext(): Boolean = current + 1 < matches.size

    fun hasPrev(): Boolean = current > 0

    fun searchNext(): RectF? {
        if (!hasNext()) return null
        current++
        return select()
    }

    fun searchPrev(): RectF? {
        if (!hasPrev()) return null
        current--
        return select()
    }

    private fun select(): RectF {
        val (page, rect) = matches[current]
        pageIndex = page
        return RectF(rect)
    }
}
