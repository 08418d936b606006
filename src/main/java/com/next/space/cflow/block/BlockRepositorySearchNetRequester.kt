package com.next.space.cflow.block

import com.next.space.block.model.other.search.FilterSearchRequestDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

class BlockRepositorySearchNetRequester constructor(
    private val filter: FilterSearchRequestDTO,
    private val startTime: AtomicReference<Long?>
) :
    Function<String, ObservableSource<out SearchRecordResultDTO>> {

    /**
     * The start time is recorded only once this request is subscribed; a later subscription
     * overwrites the shared reference.
     */
    override fun apply(workspace: String): ObservableSource<out SearchRecordResultDTO> {
        return apiService(BlockApiService::class.java)
            .search(
                spaceId = workspace,
                filter = filter
            )
            .doOnSubscribe(SearchNetStartTimeConsumer(startTime))
            .map(
                HttpResultFunction()
            )
    }
}
