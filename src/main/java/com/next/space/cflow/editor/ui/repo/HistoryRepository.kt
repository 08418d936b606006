/*
 * Wraps the history API for a block: it lists snapshots page by page, fetches one snapshot's
 * document and restores a snapshot. HttpResultFunction unwraps every remote result.
 * syncSnapshotsToDb loads a snapshot document and reads current table views from a per-user block
 * store on the io scheduler. It marks Ref targets missing from the snapshot as thoroughly deleted.
 * It then merges and writes those blocks and the block's collection views in one transaction.
 */
package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.db.BlockDbMergeBlock
import android.project.com.editor_provider.model.currentTableView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.other.SnapshotDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.api.HistoryApiService
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.apiService
import com.zenrorel.objectbox.buildSingle
import com.zenrorel.objectbox.getSafe
import io.objectbox.query.QueryBuilder.StringOrder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import retrofit2.CacheType

object HistoryRepository {

    /**
     * The defaults skip any cache, so every call fetches from the server.
     */
    fun getHistories(
        block: String,
        page: Int,
        perPage: Int,
        cacheType: CacheType = CacheType.onlyRemote,
        cacheTime: Long = 0,
    ): Observable<PageResultDto<SnapshotDTO>> {
        return apiService(HistoryApiService::class.java).getHistories(block, page, perPage, cacheType, cacheTime)
            .map(HttpResultFunction())
    }

    fun getHistoryDetails(
        block: String,
        snapshotId:String,
        cacheType: CacheType = CacheType.onlyRemote,
        cacheTime: Long = 0,
    ): Observable<DocInfoDTO> {
        return apiService(HistoryApiService::class.java).getHistoryDetails(block, snapshotId, cacheType, cacheTime)
            .map(HttpResultFunction())
    }


    /**
     * Emits the restore result only after EditorRepository.getDocInfo(block) emits. If that reload
     * fails, the whole stream fails.
     */
    fun restoreHistory(block: String,snapshotId:String): Observable<Boolean> {
        return apiService(HistoryApiService::class.java).restoreHistory(block, snapshotId)
            .map(HttpResultFunction())
            .flatMap { result ->
                EditorRepository.getDocInfo(block)
                    .map { result }
            }
    }

    fun syncSnapshotsToDb(block: String, snapshotId:String):Observable<DocInfoDTO>{
        // Set when the stream is subscribed and handed to BlockDbMergeBlock, so the merge knows
        // when this sync began.
        var startTime:Long?=null
        // Passes a one-hour cache time here instead of the zero default.
        return this.getHistoryDetails(block, snapshotId, CacheType.onlyRemote, TimeUnit.HOURS.toMillis(1))
            .doOnSubscribe {
                startTime= System.currentTimeMillis()
            }
            .flatMap {docInfo->
                BlockRepository.getBox().flatMap{ box->
                    return@flatMap UserProvider.instance.loginUserId.map {
                        // Builds the store whose name is formatted from the login user id. Its
                        // BlockDTO box is used only to read existing current table views.
                        return@map MyObjectBox.builder().noReaderThreadLocals().queryAttempts(4).maxReaders(256)
                            .buildSingle(String.format("%s_block_table_v23", it), true)
                            .let {
                                AnrDiagnostics.watchStore(it, "block")
                                it.boxFor(BlockDTO::class.java)
                            }
                    }.subscribeOn(Schedulers.io()).map { boxBlock->
                        val deleteList = ArrayList<String>()
                        docInfo.blocks.entries.forEach {
                            when(it.value.type){
                                // Keeps the current table view of the already stored block on the
                                // snapshot block. A block not yet stored gets an empty value.
                                BlockType.COLLECTION_VIEW,BlockType.COLLECTION_VIEW_PAGE-> {
                                    val existBlock = boxBlock.getSafe(it.value._id)
                                    it.value.currentTableView = existBlock?.currentTableView ?: ""
                                }
                                else -> {}
                            }
                            // Queues a Ref block's target for deletion when the snapshot lacks it.
                            // For example, a Ref to "b" with no key "b" in docInfo.blocks queues
                            // "b". An empty ref is skipped.
                            if(it.value.type== BlockType.Ref){
                                var ref = it.value.data?.ref?.uuid ?: ""
                                if(ref.isNotEmpty()&&docInfo.blocks.containsKey(ref).not()){
                                    deleteList.add(ref)
                                }
                            }
                        }
                        //须删除子页面的所有子数据，否则可能出现子页面的子块在另一个页面显示出来
                        val deleteBlocks = box.query().`in`(BlockDTO_.uuid, deleteList.toTypedArray(), StringOrder.CASE_SENSITIVE)
                            .notEqual(BlockDTO_.status,BlockStatus.DELETED_THOROUGH.value)
                            .build()
                            .find()
                        // The query above returns queued targets only if they are stored and not
                        // yet thoroughly deleted. So already deleted or unknown uuids are neither
                        // fetched nor rewritten.
                        deleteBlocks.forEach { it.status=BlockStatus.DELETED_THOROUGH }
                        val blocks=ArrayList<BlockDTO>()
                        //这里把子页面的所有子块都add了，不这样的话，编辑子块后copy，粘贴到另一个页面，关闭app浏览该页面，不存在
                        blocks.addAll(deleteBlocks)
                        // The deleted blocks come first in the list, followed by every snapshot
                        // block.
                        blocks.addAll(docInfo.blocks.values.toList())
                        // Merging the blocks and replacing the collection views share one
                        // transaction, so they are committed together or not at all.
                        box.store.runInTx {
                            // The merge receives the sync start time, the combined list and the
                            // box, and only its returned blocks are put.
                            box.put(BlockDbMergeBlock(startTime).invoke(blocks,box))
                            // When the snapshot has collection views, all stored views whose
                            // parentId equals block are removed before the new ones are put. A
                            // null map leaves the stored views untouched.
                            docInfo.collectionViews?.let {
                                box.store.boxFor(CollectionViewDTO::class.java).query()
                                        .equal(CollectionViewDTO_.parentId, block,StringOrder.CASE_SENSITIVE)
                                        .build()
                                        .remove()
                                box.store.boxFor(CollectionViewDTO::class.java).put(it.values)
                            }
                        }
                        // Emits the snapshot document with the current table views carried over
                        // from local storage.
                        return@map docInfo
                    }
                }
            }
    }
}
