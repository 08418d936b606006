/*
 * Polls the export-task query for one task until its result carries a file URL. The query is
 * re-subscribed while ExportResultTripleMapper throws RetryException, and it emits the file
 * result, its size and the block.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.export.ExportResultDTO.FileUrlResultDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.cloud.model.ExportTaskResultDTO
import com.next.space.cflow.cloud.model.QueryExportTaskState
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * query task status
 */
internal object ExportFileFragmentTaskResultPoller : Function<Pair<BlockDTO, ExportTaskResultDTO>, ObservableSource<out Triple<FileUrlResultDTO, Long, BlockDTO>>> {
    override fun apply(it: Pair<BlockDTO, ExportTaskResultDTO>): ObservableSource<out Triple<FileUrlResultDTO, Long, BlockDTO>> {
        val block = it.first
        val taskId = it.second.taskId ?: ""

        // A null or empty task id fails at once, before any request is sent.
        if (taskId.isEmpty()) throw RuntimeException(applicationContext.getString(R.string.exportfilefragment_kt_str_3))
        val retryTime = 500L
        // The budget is 5 × 60 s = 300000 ms divided by 500 ms, which gives 600.
        val retryCount = TimeUnit.SECONDS.toMillis(
            5 * 60
        ) / retryTime
        // retry re-runs the whole query, and the mapper's 500 ms sleep sets the poll spacing.
        // RxJava passes attempt counts starting at 1, so up to 599 re-queries follow the first.
        // Errors that are not RetryException end the stream at once.
        return apiService<EditorApiService>().queryExportTaskResult(
            QueryExportTaskState().apply { this.taskIds = mutableListOf(taskId) }
        )
            .map(HttpResultFunction())
            .map(ExportResultTripleMapper(taskId, retryTime, block))
            .retry(ExportRetryPredicate(retryCount))
    }
}
