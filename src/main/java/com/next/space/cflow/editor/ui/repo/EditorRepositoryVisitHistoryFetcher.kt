package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.zenrorel.arch.apiService
import com.zenrorel.arch.service.SpService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.CacheType
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Fetches visit history for a block, caching the response for one day.
 */
internal object EditorRepositoryVisitHistoryFetcher : Function<BlockDTO, ObservableSource<out SearchRecordResultDTO>> {

    override fun apply(block: BlockDTO): ObservableSource<out SearchRecordResultDTO> {
        // Clamped to now so a stored timestamp in the future cannot request records after the
        // present; 0 is used when nothing is stored.
        val since = minOf(SpService.getLong("KEY_RECORD_SINCE_TIMESTAMP", 0L), System.currentTimeMillis())
        // Created per call so concurrent requests keep separate start times.
        val startTime = AtomicReference<Long?>()
        val apiService = apiService(EditorApiService::class.java)
        return apiService.getRecordVisitHistory(
            block.uuid ?: "",
            since,
            CacheType.firstCache,
            TimeUnit.DAYS.toMillis(1)
        )
            .doOnSubscribe(RecordVisitStartConsumer(startTime))
            .flatMap(RecordVisitFlatFunction(startTime))
            .map(HttpResultFunction())
    }
}
