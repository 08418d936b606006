/*
 * Pulls changed collection views for a space from the server, up to 50 pages of 100, into the
 * CollectionViewDTO box of the store that holds the given block box. Revoked and thoroughly
 * deleted views are removed, and the rest are merged and put. The run's start time is stored per
 * user and space once paging ends. A failed request throws out of apply before that point.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.db.CollectionViewDbMergeBlock
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.model.SyncPageResultDTO
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.apiService
import com.zenrorel.arch.service.SpService
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

class SyncAllViewsFunction(private val space: BlockDTO) : Function<Box<BlockDTO>, Boolean> {
    override fun apply(box: Box<BlockDTO>): Boolean {
        val cacheKey = String.format(
            "%s_%s_collectionView_last_sync_time_v33",
            UserProvider.getInstance().loginUserIdBlock ?: "",
            space.uuid ?: ""
        )

        // Kept under its own key, so views and blocks advance their sync times separately; the
        // default also reaches back 30 days.
        val lastSyncTimeView = SpService.getLong(cacheKey, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30))
        val syncStartTime = System.currentTimeMillis()
        val requestElement = Thread.currentThread().stackTrace[2]
        val requestTag = "${requestElement.fileName}-${requestElement.methodName}"
        if (saveLogForTag(requestTag)) {
            enqueueLog(LogLevel.D, requestTag, "request syncAllNotes views lastSyncTime=$lastSyncTimeView")
        }
        var more = true
        var page = 1
        // Starts at page 1 because no space page is fetched; the loop ends when the server reports
        // no more or after page 50, whichever comes first.
        while (more && page <= 50) {
            val startTime = System.currentTimeMillis()
            // There is no catch here, so an exception from any page leaves apply and the stored
            // time stays as it was.
            val syncCollectionViewResultDTO = apiService(BlockApiService::class.java)
                .syncCollectionView(space.uuid ?: "", lastSyncTimeView, page = page, perPage = 100)
                .map(HttpResultFunction<SyncPageResultDTO<CollectionViewDTO>>())
                .blockingFirst()
            val pageElement = Thread.currentThread().stackTrace[2]
            val pageTag = "${pageElement.fileName}-${pageElement.methodName}"
            if (saveLogForTag(pageTag)) {
                // The logged page is the number the server returns, not the local counter.
                enqueueLog(
                    LogLevel.D,
                    pageTag,
                    "handleSyncAllNotes syncViews: page=${syncCollectionViewResultDTO.page}, size=${syncCollectionViewResultDTO.list.size}, hasMore=${syncCollectionViewResultDTO.more}"
                )
            }
            val authFailEventIds = mutableListOf<String>()
            val deleteEventIds = mutableListOf<String>()
            val saveCollectionViews = mutableListOf<CollectionViewDTO>()
            syncCollectionViewResultDTO.list.forEach { (eventId, recordWithRole) ->
                when {
                    recordWithRole.role == PermissionDTO.PermissionRole.NONE -> {
                        authFailEventIds.add(eventId)
                    }

                    recordWithRole.value != null -> {
                        if (recordWithRole.value!!.status == BlockStatus.DELETED_THOROUGH) {
                            deleteEventIds.add(eventId)
                        } else {
                            saveCollectionViews.add(recordWithRole.value!!)
                        }
                    }
                }
            }
            // Unlike blocks, thoroughly deleted views are removed together with revoked ones
            // instead of being kept with a status.
            val viewBox = box.store.boxFor(CollectionViewDTO::class.java)
            // Closing the query in finally releases it even when find throws.
            viewBox.remove(
                viewBox.query()
                    .`in`(
                        CollectionViewDTO_.uuid,
                        (authFailEventIds + deleteEventIds).toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    )
                    .build()
                    .let { query -> try { query.find() } finally { query.close() } }
            )
            // The merge gets this page's start time; removal, merge and put run as separate steps
            // here, with no transaction around them as there is for blocks.
            val result = CollectionViewDbMergeBlock(startTime).invoke(saveCollectionViews, viewBox)
            viewBox.put(result)
            more = syncCollectionViewResultDTO.more
            page++
        }

        SpService.putLong(cacheKey, syncStartTime)
        return true
    }
}
