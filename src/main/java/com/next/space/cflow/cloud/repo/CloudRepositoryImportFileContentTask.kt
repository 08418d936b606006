/*
 * Imports the content of a local file into a page: it uploads the file to temporary disk storage,
 * picks or creates the target page, asks the server to start an import task, then polls that task
 * until it succeeds, fails or runs past a time limit. The class is itself a suspend function
 * taking a coroutine scope, so callers run it by invoking the instance. The target is either a new
 * child page named after the file or the selected block, which is renamed only when its title is
 * blank. It returns the block that receives the imported content.
 */
package com.next.space.cflow.cloud.repo

import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toSegment
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.export.ExportResultDTO
import com.next.space.block.model.export.ExportTaskReqDTO
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.cloud.model.ExportTaskResultDTO
import com.next.space.cflow.cloud.model.QueryExportTaskState
import com.next.space.cflow.cloud.ui.operation.FileUploadHelper
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.utils.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.awaitFirstOrNull
import kotlinx.coroutines.rx3.awaitLast
import retrofit2.CacheType
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * filePath must be non-null by the time the task is invoked, because the upload dereferences it
 * with a non-null assertion; createNewPage chooses between a new child page and the selected
 * block.
 */
internal class CloudRepositoryImportFileContentTask(
    private val filePath: String?,
    private val selectedBlock: BlockDTO,
    private val createNewPage: Boolean,
) : suspend (CoroutineScope) -> BlockDTO {

    override suspend fun invoke(scope: CoroutineScope): BlockDTO {
        val appConfig = UserProvider.getInstance().getAppConfig(CacheType.ifCache).awaitLast()

        val fileNameNoExtension = FileUtils.getFileNameNoExtension(filePath)
        val fileExtension = FileUtils.getFileExtension(filePath)
        // Uses the first import config whose fileTypes list holds the file's extension; if the
        // config is missing or nothing matches, a default ImportTypeConfig is used instead.
        val importTypeConfig = appConfig.file?.importFileContent2?.firstOrNull {
            it.fileTypes?.contains(fileExtension) == true
        } ?: AppConfigDTO.FileConfigDTO.ImportTypeConfig()

        var rootBlock = selectedBlock
        // The upload runs before any block is written, so if it fails no page is created or
        // renamed; its objectKey is later sent as the import's ossName.
        val result = FileUploadHelper.uploadFile(
            spaceId = rootBlock.spaceId ?: "",
            filePath = filePath!!,
            destination = DiskProvider.Destination.TEMP,
        ).awaitLast() as UploadProgressTask

        // The new page is submitted and awaited before the import request, so the server task can
        // refer to its uuid.
        if (createNewPage) {
            rootBlock = CommonlyBlockBuilder().apply {
                parentId = rootBlock.uuid
                spaceId = rootBlock.spaceId
                type = BlockType.Page
                data = BlockDataDTO().apply {
                    segments = fileNameNoExtension.toSegment()
                }
            }.build()
            BlockRepository.submitAsTrans(
                BlockSubmit.createBlockOp(rootBlock),
                selectedBlock.spaceId ?: "",
            ).awaitLast()
        } else if (rootBlock.getDisplayTitle().isBlank()) {
            // Setting the title on the local copy keeps the returned block in step with the title
            // change that is submitted next.
            rootBlock.data?.segments = fileNameNoExtension.toSegment()

            BlockRepository.submitAsTrans(
                BlockSubmit.changeSegmentByType(
                    uuid = rootBlock.uuid ?: "",
                    title = fileNameNoExtension,
                    type = rootBlock.type
                ).toOpListResult(),
                rootBlock.spaceId ?: "",
            ).awaitLast()
        }

        val exportTaskReq = ExportTaskReqDTO()
        exportTaskReq.eventName = ExportTaskReqDTO.EventName.IMPORT
        val request = ExportTaskReqDTO.RequestDTO()
        request.blockId = rootBlock.uuid
        request.spaceId = rootBlock.spaceId
        val importOptions = ExportTaskReqDTO.ImportOptions()
        importOptions.type = importTypeConfig.importType
        importOptions.ossName = result.objectKey
        request.importOptions = importOptions
        exportTaskReq.request = request

        val exportTaskResult = EditorRepository.importFileContent(exportTaskReq).awaitLast() as ExportTaskResultDTO
        val taskId = exportTaskResult.taskId

        // A null or empty task id means the import never started, so the task fails at once with a
        // localized message.
        if (taskId.isNullOrEmpty()) {
            throw RuntimeException(getApplicationContext().getString(R.string.exportfilefragment_kt_str_3))
        } else {
            val timeUnit = TimeUnit.SECONDS
            var fileUrlResult: ExportResultDTO.FileUrlResultDTO?
            val startTime = System.currentTimeMillis()

            // 300000 ms is five minutes.
            val TIMEOUT = 300000L
            // Polls the import task every 500 ms until it succeeds, fails or times out.
            while (true) {
                // Both values are reset each round, so a timeout can only carry the error from the
                // last query as its cause, and a failed query does not end the polling.
                var exc: Exception? = null
                fileUrlResult = null
                try {
                    val map = apiService(EditorApiService::class.java).queryExportTaskResult(QueryExportTaskState().apply {
                        taskIds = mutableListOf(taskId)
                    }).map(HttpResultFunction())
                    val exportResultDTO = map.awaitFirstOrNull()
                    fileUrlResult = exportResultDTO?.results?.get(taskId)?.result
                } catch (e2: Exception) {
                    exc = e2
                }
                // A null status covers both a task that is still running and a query that failed;
                // both fall through to the timeout check.
                if (fileUrlResult?.status == ExportResultDTO.Status.FAIL) {
                    throw RuntimeException("导入失败:${fileUrlResult?.msg}")
                } else if (fileUrlResult?.status == ExportResultDTO.Status.SUCCESS) {
                    // The guide event is fired without waiting for its result, so its outcome does
                    // not change what this task returns.
                    EditorRepository.completeActivityEvent(GuideTasksV1.UUID_STANDING_IMPORT)
                        .subscribe()
                    return rootBlock
                } else {
                    val spanMs = System.currentTimeMillis() - startTime
                    // The limit is checked only between polls, so the real wait can run a little
                    // past it, about one delay plus one request time.
                    if (spanMs > TIMEOUT) {
                        val timeoutException =
                            TimeoutException("waiting import content result timeout with $spanMs" + "ms")
                        exc?.let { timeoutException.initCause(it) }
                        throw timeoutException
                    }
                    delay(500)
                }
            }
        }
    }
}
