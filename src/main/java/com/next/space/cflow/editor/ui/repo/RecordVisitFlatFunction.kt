/*
 * Decides for each search-record result whether its records are written into the local store
 * before the result is passed on. Results that are cached or have no records go straight through.
 * Otherwise the box is fetched, the records are merged using startTime, and the original result is
 * emitted again.
 */
package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

internal class RecordVisitFlatFunction(
    private val startTime: AtomicReference<Long?>
) : Function<BaseResultDto<SearchRecordResultDTO>, ObservableSource<out BaseResultDto<SearchRecordResultDTO>>> {
    override fun apply(result: BaseResultDto<SearchRecordResultDTO>): ObservableSource<out BaseResultDto<SearchRecordResultDTO>> {
        // A null recordMap would make the merge's !! throw, and results that came from the cache
        // are not written to the store.
        return if (result.data?.recordMap == null || result.isFromCache) {
            Observable.just(result)
        } else {
            // The merge map must come first, because the result map turns its Unit back into the
            // original result.
            BlockRepository.getBox()
                .map(RecordVisitMergeFunction(result, startTime))
                .map(RecordVisitResultFunction(result))
        }
    }

}
