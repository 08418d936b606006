/*
 * Pages through a title-only search of public pages: each next() advances the shared page counter
 * and builds a quick-find request, and the returned Observable records the server total and the
 * running loaded count when a result arrives. hasNext() compares those counters and keeps
 * returning true while the total is still null, so each page must be subscribed to before asking
 * for the next. The counters are passed in as AtomicReferences, so every iterator made from one
 * instance shares them.
 */
package com.next.space.cflow.editor.router

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.search.FilterSearchRequestDTO
import com.next.space.block.model.other.search.QuerySortType
import com.next.space.block.model.other.search.SearchFilterDTO
import com.next.space.block.model.other.search.SourceType
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.atomic.AtomicReference

class EditorProviderImplPublicPageSearchIterable(
    private val total: AtomicReference<Int?>,
    private val loaded: AtomicReference<Int>,
    private val pageIndex: AtomicReference<Int>,
    private val pageSize: Int,
    private val keyword: String
) : Iterable<Observable<List<Pair<BlockDTO, List<BlockDTO>>>>> {
    override fun iterator(): Iterator<Observable<List<Pair<BlockDTO, List<BlockDTO>>>>> = object : Iterator<Observable<List<Pair<BlockDTO, List<BlockDTO>>>>> {
        // 是否还有数据
        override fun hasNext() = total.get()?.let { loaded.get() < it } ?: true

        // 获取“下一页”的请求
        override fun next(): Observable<List<Pair<BlockDTO, List<BlockDTO>>>> = FilterSearchRequestDTO().apply {
            // The counter is raised before it is read, so a pageIndex starting at 0 makes the
            // first request ask for page 1.
            pageIndex.set(pageIndex.get() + 1)
            page = pageIndex.get()
            perPage = pageSize
            query = keyword.toString()
            source = SourceType.QUICK_FIND
            sort = QuerySortType.RELEVANCE
            filters = SearchFilterDTO().apply {
                isTitleOnly = true
                isPublic = true
            }
        }.let { req ->
            BlockRepository.search("", req).doOnNext {
                total.set(it.total)
                // For example, with a total of 45 and 20 items per page, loaded becomes 20, 40 and
                // then 45, and hasNext() turns false after the third page.
                loaded.set(loaded.get() + it.list.size)
            }.map { it.list.map { item -> Pair<BlockDTO, List<BlockDTO>>(item.block, item.navs) } }
        }
    }
}
