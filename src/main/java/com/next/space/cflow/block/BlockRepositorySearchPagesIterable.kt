package com.next.space.cflow.block

import com.next.space.cflow.editor.bean.SearchPageResultDto

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.atomic.AtomicReference

/**
 * Every iterator made from this shares the same more and pageIndex references, so iterating twice
 * continues paging instead of restarting.
 */
class BlockRepositorySearchPagesIterable constructor(
    private val more: AtomicReference<Boolean?>,
    private val pageIndex: AtomicReference<Int?>,
    private val keyWord: String,
    private val onlyCollectionView: Boolean
) : Iterable<Observable<List<SearchPageResultDto>>> {

    /**
     * Iteration yields nothing unless more holds true before the first call.
     */
    override fun iterator(): Iterator<Observable<List<SearchPageResultDto>>> {
        return SearchByPagesIterator(
            more = more,
            pageIndex = pageIndex,
            keyWord = keyWord,
            onlyCollectionView = onlyCollectionView
        )
    }

}
