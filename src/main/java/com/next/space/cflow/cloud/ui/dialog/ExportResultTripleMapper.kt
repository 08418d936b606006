/*
 * Pulls the file result for one task id out of a query response, or signals that the poll should
 * repeat.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.export.ExportResultDTO
import com.next.space.block.model.export.ExportResultDTO.FileUrlResultDTO
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.rxjava.exceptions.RetryException
import io.reactivex.rxjava3.functions.Function

internal class ExportResultTripleMapper(private val taskId: String,private val delayTime:Long,private val block: BlockDTO): Function<ExportResultDTO, Triple<FileUrlResultDTO, Long, BlockDTO>> {
    override fun apply(it: ExportResultDTO): Triple<FileUrlResultDTO, Long, BlockDTO> {
        // A null results map, a missing task, a null result, or a null or empty URL all land here.
        // The calling thread sleeps delayTime and then throws RetryException carrying the response
        // as JSON.
        if (TextUtils.isEmpty(it.results?.get(taskId)?.result?.url)) {
            Thread.sleep(delayTime)
            throw RetryException("导出失败:${JsonUtils.toJsonString(it)}")
        }
        // The check above makes result non-null here. The size falls back to 0 when absent.
        return Triple(
            it.results?.get(taskId)?.result!!,
            it.results?.get(taskId)?.result?.size ?: 0L,
            block
        )
    }
}
