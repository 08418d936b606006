package com.next.space.cflow.block

import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

internal class BlockRepositoryWorkspaceSearchRequester(
    private val keyWord: String,
    private val page: Int,
    private val perPage: Int,
    private val fileType: String?,
    private val type: String?,
    private val source: String
) : Function<String, ObservableSource<out PageResultDto<SearchPageResultDto>>> {
    /**
     * A fresh startTime is created for each call, so concurrent searches never share a merge
     * baseline.
     */
    override fun apply(workspace: String): ObservableSource<out PageResultDto<SearchPageResultDto>> {
        val startTime = AtomicReference<Long?>()
        // Taking the timestamp on subscribe, not when the response arrives, means local edits made
        // while the request is in flight count as newer.
        return apiService(BlockApiService::class.java).search(workspace, keyWord, page, perPage, fileType, type.orEmpty(), source)
            .doOnSubscribe(SearchStartTimeConsumer(startTime))
            .map(HttpResultFunction<SearchRecordResultDTO>())
            .flatMap(SearchPageFunction(startTime))
    }
}
