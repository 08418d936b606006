package com.next.space.cflow.block

import com.next.space.cflow.editor.bean.SearchRecordResultDTO

import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

/**
 * Pages in steps of 20. When the total fits within index*20, there is no next page. Otherwise the
 * index moves forward by one.
 */
internal class BlockRepositorySuggestSearchPager(private val index: AtomicReference<Int?>,private val isNext: AtomicReference<Boolean?>): Function<SearchRecordResultDTO, SearchRecordResultDTO> {
    override fun apply(it: SearchRecordResultDTO): SearchRecordResultDTO {
        // Both index and isNext must already be set, because !! throws on null.
        return if (it.total<=index.get()!!*20){
            isNext.set(false)
            it
        }else{
            index.set(index.get()!! + 1)
            it
        }
    }
}
