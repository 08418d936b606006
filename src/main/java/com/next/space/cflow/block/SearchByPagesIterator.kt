/*
 * Hands out a keyword search one page at a time, with each page as an Observable returned by
 * next(). The pageIndex and more references are shared with the caller. next() advances pageIndex
 * before it builds the request, and each server response writes more through
 * SearchByPagesOnServerConsumer, so hasNext() reflects a page only after that page's Observable
 * has emitted. Page 1 concatenates local database hits with non-empty server hits, and later pages
 * query the server only.
 */
package com.next.space.cflow.block

import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockToSearchResultMapFunction

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.atomic.AtomicReference

class SearchByPagesIterator constructor(
    private val more: AtomicReference<Boolean?>,
    private val pageIndex: AtomicReference<Int?>,
    private val keyWord: String,
    private val onlyCollectionView: Boolean
) : Iterator<Observable<List<SearchPageResultDto>>> {
    override fun hasNext(): Boolean {
        // A null value counts as no more pages, so the caller must seed more with true before the
        // first next().
        return more.get() == true
    }

    override fun next(): Observable<List<SearchPageResultDto>> {
        // A null index counts as 0, so the first call requests page 1.
        pageIndex.set((pageIndex.get() ?: 0) + 1)
        val searchOnServer = if (pageIndex.get() == 1) {
            //第一页,查询本地结果
            Observable.concatDelayError(
                listOf(
                    searchInLocal(),
                    searchOnServer().filter(SearchByPagesNextFilter)
                )
            )

        } else {
            //非第一页, 只搜索服务端数据
            searchOnServer()
        }
        return searchOnServer
    }


    /**
     * 返回本地数据库搜索的结果
     */
    fun searchInLocal(): Observable<List<SearchPageResultDto>> {
        return BlockRepository.searchNotesInDb(
            keyWord = keyWord, types = if (onlyCollectionView) arrayOf(
                BlockType.COLLECTION_VIEW_PAGE,
                BlockType.COLLECTION_VIEW
            ) else arrayOf(
                BlockType.Page,
                BlockType.Folder,
                BlockType.COLLECTION_VIEW_PAGE,
                BlockType.COLLECTION_VIEW
            )
        )
            .map(BlockToSearchResultMapFunction())

    }

    fun searchOnServer(): Observable<List<SearchPageResultDto>> {
        return BlockRepository.search(
            keyWord = keyWord,
            page = pageIndex.get() ?: 0,
            perPage = 20,
            type = if (onlyCollectionView) "collection" else null,
            source = if (onlyCollectionView) "collectionSettingsSource" else "move"
        ).doOnNext(SearchByPagesOnServerConsumer(more)).map(SearchByPagesOnServerMapper)
    }
}
