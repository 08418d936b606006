/*
 * Pulls a space's changes from the server page by page, copies them into the local block box, and
 * returns true once paging ends. Each request sends the last sync time, which is kept per user and
 * space. Page 0 fetches the space record, and pages 1 to 50 fetch blocks of the listed types. Each
 * page's records are sorted into revoked, thoroughly deleted and kept ones, then applied to the
 * box. The run's start time is stored only after the loop finishes, so a run cut short by an
 * exception asks again from the old time.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockDbApiMergeBlock
import android.util.Log
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.model.SyncPageResultDTO
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.service.SpService
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

class SyncAllBlocksFunction(private val space: BlockDTO) : Function<Box<BlockDTO>, Boolean> {
    override fun apply(box: Box<BlockDTO>): Boolean {
        val cacheKey = String.format(
            "%s_%s_page_last_sync_time_v33",
            UserProvider.getInstance().loginUserIdBlock ?: "",
            space.uuid ?: ""
        )

        // When nothing is stored, the default asks for the last 30 days; at a now of
        // 1,000,000,000,000 ms that is 997,408,000,000.
        val lastSyncTime = SpService.getLong(cacheKey, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30))
        // Taken before the first request and saved at the end, so server changes made while this
        // run pages through results are fetched again next time.
        val syncStartTime = System.currentTimeMillis()
        // The log tag is the file and method name of the stack frame at index 2; the same two
        // lines are repeated before each log below.
        val requestElement = Thread.currentThread().stackTrace[2]
        val requestTag = "${requestElement.fileName}-${requestElement.methodName}"
        if (saveLogForTag(requestTag)) {
            enqueueLog(LogLevel.D, requestTag, "request syncAllNotes blocks lastSyncTime=$lastSyncTime")
        }
        // Comma-joined numeric values of these ten types, sent only with block pages to limit
        // which types come back.
        val snapshotType = listOf(BlockType.Page,
            BlockType.COLLECTION_VIEW_PAGE,
            BlockType.COLLECTION_VIEW,
            BlockType.REFERENCE_COLLECTION,
            BlockType.REFERENCE_COLLECTION_PAGE,
            BlockType.MIND_MAP_PAGE,
            BlockType.MIND_MAP,
            BlockType.Folder,
            BlockType.FILE,
            BlockType.Ref).joinToString(",") { it.value.toString() }
        // The labelled run lets return@breakFor leave the forEach early; pages 0 to 50 mean at
        // most 51 requests, and at most 5,000 blocks at 100 per block page.
        kotlin.run breakFor@{
            (0..50).forEach { page ->
                val isFirstPage = page == 0
                val startTime = System.currentTimeMillis()

                val result: SyncPageResultDTO<BlockDTO> = try {
                    // 第 0 页同步空间本身，之后的页同步块
                    val observable = if (isFirstPage) {
                        apiService(BlockApiService::class.java)
                            .syncSpace(space.uuid ?: "", lastSyncTime)
                    } else {
                        apiService(BlockApiService::class.java)
                            .syncBlocks(space.uuid ?: "", lastSyncTime, snapshotType, page, 100)
                    }
                    observable
                        .map(HttpResultFunction<SyncPageResultDTO<BlockDTO>>())
                        .blockingFirst()
                } catch (e: Exception) {
                    val errorElement = Thread.currentThread().stackTrace[2]
                    val errorTag = "${errorElement.fileName}-${errorElement.methodName}"
                    enqueueLog(
                        LogLevel.E,
                        errorTag,
                        "================>同步失败! page=$page, Error:${Log.getStackTraceString(e)}"
                    )
                    // A failed space page is logged and skipped so block pages still run; a failed
                    // block page rethrows out of apply, leaving the stored sync time unchanged.
                    if (!isFirstPage) {
                        throw e
                    }
                    return@forEach
                }
                val pageElement = Thread.currentThread().stackTrace[2]
                val pageTag = "${pageElement.fileName}-${pageElement.methodName}"
                if (saveLogForTag(pageTag)) {
                    enqueueLog(
                        LogLevel.D,
                        pageTag,
                        "handleSyncAllNotes syncRecords: page=$page, size=${result.list.size}, hasMore=${result.more}"
                    )
                }
                val authFailEventIds = mutableListOf<String>()
                val deleteEventIds = mutableListOf<String>()
                val saveBlocks = mutableListOf<BlockDTO>()
                // Role NONE means the row is removed locally, DELETED_THOROUGH means it is marked,
                // and anything else with a value is saved; a null value with another role is
                // ignored.
                result.list.forEach { (eventId, recordWithRole) ->
                    when {
                        recordWithRole.role == PermissionDTO.PermissionRole.NONE -> {
                            authFailEventIds.add(eventId)
                        }

                        recordWithRole.value != null -> {
                            if (recordWithRole.value!!.status == BlockStatus.DELETED_THOROUGH) {
                                deleteEventIds.add(eventId)
                            } else {
                                saveBlocks.add(recordWithRole.value!!)
                            }

                            // When the space record was added to saveBlocks, the same object is
                            // changed here, so the saved row gets type WorkSpace and its own uuid
                            // as spaceId.
                            if (isFirstPage) {
                                recordWithRole.value?.type = BlockType.WorkSpace
                                recordWithRole.value?.let { it.spaceId = recordWithRole.value?.uuid }
                            }
                        }

                    }

                }
                // Blocks the user can no longer read are deleted from the box outright, matched by
                // exact uuid.
                box.remove(
                    box.query()
                        .`in`(
                            BlockDTO_.uuid,
                            authFailEventIds.toTypedArray(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE
                        )
                        .build()
                        .find()
                )

                // Thoroughly deleted blocks stay in the box with that status instead of being
                // removed; rows that already have it are skipped, so they are not written again.
                val deleteBlocks = box.query()
                    .`in`(
                        BlockDTO_.uuid,
                        deleteEventIds.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    ).notEqual(
                        BlockDTO_.status, BlockStatus.DELETED_THOROUGH.value
                    )
                    .build()
                    .find()
                    .map {
                        val block = it
                        block.status = BlockStatus.DELETED_THOROUGH
                        block
                    }


                val needToSaveAlterBlocks = arrayListOf<BlockDTO>().apply {
                    addAll(deleteBlocks)
                    addAll(saveBlocks)
                }

                // The merge gets the time this page started, which it may use to weigh local edits
                // made meanwhile. Merge and put share one transaction, so a local change made
                // between them (a page opened in the drawer) is not written over.
                box.store.runInTx { box.put(BlockDbApiMergeBlock(startTime).invoke(needToSaveAlterBlocks, box)) }
                // 首页之后，没有更多数据时结束
                if (!isFirstPage && !result.more) {
                    // This leaves only the run block, so the done log and the stored sync time
                    // still follow; page 0 never ends the loop, even when more is false.
                    return@breakFor
                }
            }
        }
        val doneElement = Thread.currentThread().stackTrace[2]
        val doneTag = "${doneElement.fileName}-${doneElement.methodName}"
        if (saveLogForTag(doneTag)) {
            enqueueLog(LogLevel.D, doneTag, applicationContext.getString(R.string.blockrepository_kt_text_0))
        }
        // Reached only if no block page threw.
        SpService.putLong(cacheKey, syncStartTime)
        return true
    }
}
