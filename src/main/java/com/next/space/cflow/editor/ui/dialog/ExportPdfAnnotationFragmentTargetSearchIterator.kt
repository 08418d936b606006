package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.search.FilterSearchRequestDTO
import com.next.space.block.model.other.search.QuerySortType
import com.next.space.block.model.other.search.SearchFilterDTO
import com.next.space.block.model.other.search.SourceType
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.atomic.AtomicReference

/**
 * Pages through title-only quick-find search results; the three AtomicReferences are shared state
 * that must be seeded (loaded and pageIndex non-null) before iteration.
 */
class ExportPdfAnnotationFragmentTargetSearchIterator(
    val total: AtomicReference<Int?>,
    val loaded: AtomicReference<Int?>,
    val pageIndex: AtomicReference<Int?>,
    val pageSize: Int,
    val keyword: String,
    val fragment: ExportPdfAnnotationFragment
) : Iterator<Observable<List<Pair<BlockDTO, List<BlockDTO>>>>> {
    // Keeps paging until the loaded count reaches the total reported by the server
    override fun hasNext() = total.get()?.let { loaded.get()!! < it } ?: true

    /**
     * Paging stops once loaded reaches total; with pageSize 20 and total 45, three requests are
     * made (20, 40, 45 loaded). Total stays null until the first response, so hasNext is true
     * before then.
     */
    override fun next(): Observable<List<Pair<BlockDTO, List<BlockDTO>>>> =
        BlockRepository.search(
            "",
            FilterSearchRequestDTO().also {
                // Increments before use, so a pageIndex seeded with 0 requests page 1 first, then
                // 2, and so on.
                pageIndex.set(pageIndex.get()!! + 1)
                it.page = pageIndex.get()!!
                it.perPage = pageSize
                it.query = keyword
                it.source = SourceType.QUICK_FIND
                it.sort = QuerySortType.RELEVANCE
                // Restricts matching to titles only.
                it.filters = SearchFilterDTO().also { filter -> filter.isTitleOnly = true }
            }).doOnNext(
            ExportPdfAnnotationFragmentTargetSearchProgressRecorder(total, loaded),
        ).map(
            ExportPdfAnnotationFragmentTargetSearchHitMapper(fragment)
        )
}
