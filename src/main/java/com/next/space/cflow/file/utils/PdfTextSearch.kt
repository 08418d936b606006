/*
 * Finds keyword matches across every page of an iText PdfDocument on the RxIO dispatcher. Each
 * page's text is extracted once into a SearchTextStrategy, which is cached by page number and
 * reused by later searches. Match rectangles have their vertical coordinates converted against the
 * page height. Results are collected per page in a SparseArray keyed by page number.
 */
package com.next.space.cflow.file.utils

import android.graphics.RectF
import android.util.Log
import android.util.SparseArray
import com.itextpdf.kernel.geom.Rectangle
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfPage
import com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.coroutine.RxIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class PdfTextSearch {

    /**
     * Holds one strategy per page index; getSearchTextStrategy fills it lazily and nothing in this
     * class removes entries.
     */
    private val searchStrategyCache = SparseArray<SearchTextStrategy>()

    fun getSearchTextStrategy(index: Int, page: PdfPage): SearchTextStrategy {
        var searchStrategy = searchStrategyCache[index]
        if (searchStrategy == null) {
            searchStrategy = SearchTextStrategy()
            // If extraction throws, the error is logged and the partly filled strategy is still
            // cached, so that page is never extracted again.
            try {
                PdfTextExtractor.getTextFromPage(page, searchStrategy)
            } catch (all: Exception) {
                val element = Thread.currentThread().stackTrace[2]
                enqueueLog(
                    LogLevel.E,
                    "${element.fileName}-${element.methodName}",
                    "getTextFromPage error [$index]: ${Log.getStackTraceString(all)}"
                )
            }
            searchStrategyCache.put(index, searchStrategy)
        }
        return searchStrategy
    }

    class PageSearchResult(
        val pageIndex: Int,
        val pageSize: Rectangle,
        val resultBounds: List<RectF>
    )

    suspend fun search(document: PdfDocument, keywords: String): SparseArray<PageSearchResult> {
        return withContext(Dispatchers.RxIO) {
            SparseArray<PageSearchResult>().apply {
                // Empty keywords return an empty array without reading any page.
                if (keywords.isEmpty()) return@withContext this
                //页码从1开始
                for (pageIndex in 1..document.numberOfPages) {
                    // On cancellation the loop stops and the array keeps only the pages already
                    // scanned.
                    if (!isActive) break
                    val page = document.getPage(pageIndex)
                    val pageHeight = page.pageSize.height
                    val pageSize = page.pageSize
                    val resultBounds = getSearchTextStrategy(pageIndex, page).search(keywords).apply {
                        forEach { rect ->
                            rect.top = pageHeight - rect.top
                            rect.bottom = pageHeight - rect.bottom
                        }
                    }
                    // Every scanned page gets an entry, even when its list of bounds is empty.
                    put(pageIndex, PageSearchResult(pageIndex, pageSize, resultBounds))
                }
            }
        }
    }

}
