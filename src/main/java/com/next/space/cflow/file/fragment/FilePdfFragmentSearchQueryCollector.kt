package com.next.space.cflow.file.fragment

import android.graphics.RectF
import androidx.constraintlayout.widget.ConstraintLayout
import com.itextpdf.kernel.pdf.PdfDocument
import com.github.barteksc.pdfviewer.PDFViewHook
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.file.dialog.BottomSearchInputDialog
import com.next.space.cflow.file.dialog.BottomSearchInputDialog.SearchResult
import com.next.space.cflow.file.utils.TextSearchContext
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce

internal class FilePdfFragmentSearchQueryCollector(
    private val channel: Channel<Pair<String, ObservableEmitter<BottomSearchInputDialog.SearchResult>>>,
    private val fragment: FilePdfFragment,
    private val root: ConstraintLayout,
    private val pdfView: PDFViewHook,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Waits for input to pause 500 ms, and a newer query cancels the running search so only
        // the latest query reaches its emitter.
        channel.consumeAsFlow().debounce(500L).collectLatest {
            val searchText: String? = it.first
            val countObservable: ObservableEmitter<SearchResult> = it.second
            // Drop the query if its subscriber is gone or the fragment's view was recreated since
            // the channel was set up.
            if (countObservable.isDisposed || fragment.view != root) {
                return@collectLatest
            }

            val emptySearchResult = FilePdfFragment.emptySearchResult

            val searchResult: Pair<PdfDocument, TextSearchContext>? = try {
                fragment.pdfSearchSession.search({
                    // Checked when the session asks for the document; returning null yields no
                    // search for a stale view or subscriber.
                    if (!fragment.loadComplete || fragment.view != root || countObservable.isDisposed) {
                        null
                    } else {
                        fragment.pdfDoc
                    }
                }, { pdfDocument ->
                    TextSearchContext(fragment.pdfTextSearch.search(pdfDocument, searchText.orEmpty()))
                })
            } catch (e: CancellationException) {
                // Rethrown so collectLatest can cancel this search; other failures are reported
                // and count as no result.
                throw e
            } catch (e: Exception) {
                MonitorUtils.sendException(e)
                null
            }

            // The search may suspend, so staleness is checked again before touching the view.
            if (countObservable.isDisposed || fragment.view != root) {
                return@collectLatest
            }
            // Clears the previous highlight before publishing the new result.
            fragment.searchLocPage = -1
            fragment.searchLocRect = null
            pdfView.invalidate()
            if (searchResult == null) {
                countObservable.onNext(emptySearchResult)
            } else {
                val (targetFile, textSearchContext) = searchResult
                // The document may have been replaced while searching; results from another file
                // must not drive navigation.
                if (!fragment.loadComplete || fragment.pdfDoc != targetFile) {
                    countObservable.onNext(emptySearchResult)
                    return@collectLatest
                }
                val countResult = textSearchContext.countResult()
                object : SearchResult {
                    override val count: Int
                        get() = countResult

                    override fun nav(next: Boolean) {
                        // Skip navigation once the search or the shown document is stale.
                        if (countObservable.isDisposed || fragment.view != root || !fragment.loadComplete || fragment.pdfDoc != targetFile) {
                            return
                        }
                        // At either end of the matches nothing moves, and the highlight and
                        // position stay unchanged.
                        val rectF: RectF? = if (next &&
                            textSearchContext.hasNext()
                        ) {
                            textSearchContext.searchNext()
                        } else if (!next && textSearchContext.hasPrev()) {
                            textSearchContext.searchPrev()
                        } else {
                            null
                        }
                        if (rectF == null) {
                            return
                        }
                        val page: Int = textSearchContext.pageIndex
                        // 已找到...
                        val element = Thread.currentThread().stackTrace[2]
                        val tag = element.fileName + "-" + element.methodName
                        if (saveLogForTag(tag)) {
                            enqueueLog(LogLevel.D, tag, "scroll: page=$page, searchedRect=$rectF")
                        }
                        // Stored so the view can draw the highlight for this match.
                        fragment.searchLocPage = page
                        fragment.searchLocRect = rectF
                        pdfView.jumpToPageWithDeviceOffset(page, rectF.left, rectF.top)
                    }
                }.let { countObservable.onNext(it) }
            }
        }
    }
}
