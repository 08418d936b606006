/*
 * Turns one search response into a page of search results, as an RxJava flatMap step. When the
 * response has a record map, it gets the block box, stores the returned records in one
 * transaction, and then builds the page. Otherwise it emits a page with an empty list, keeping the
 * page, total and more values.
 */
package com.next.space.cflow.block

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

/**
 * startTime is shared with the subscribe-time consumer and is passed on to the transaction step.
 */
internal class SearchPageFunction(private val startTime: AtomicReference<Long?>) :
    Function<SearchRecordResultDTO, ObservableSource<out PageResultDto<SearchPageResultDto>>> {
    override fun apply(result: SearchRecordResultDTO): ObservableSource<out PageResultDto<SearchPageResultDto>> {
        return if (result.recordMap == null) {
            //没有 recordMap 时直接返回空列表
            Observable.just(
                PageResultDto(
                    result.page, result.total, ListOrEmpty(), result.more
                )
            )
        } else {
            //先写入数据库，再组装分页结果
            BlockRepository.getBox()
                .map(SearchRunInTxFunction(result, startTime))
                .map(SearchResultPageMapper(result))
        }
    }
}
