package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.db.BlockDbApiMergeBlock
import android.project.com.editor_provider.db.CollectionViewDbMergeBlock
import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * 保存文档信息到本地的 Rx 函数。
 *
 * 该类实现了 [Function] 接口，在 [apply] 中：
 * 1. **Ref 块补全**：扫描 [docInfo] 中所有类型为 [BlockType.Ref] 的块，找出其引用 uuid
 *    在 [docInfo.blocks] 中不存在且在本地存在的块，将其标记为 [BlockStatus.DELETED_THOROUGH] 彻底删除。
 * 2. **避免重复同步**：检查 [DiscussionDTO]、[CommentDTO]、[CollectionViewDTO]、[BlockDTO]
 *    中是否有 updatedAt 未变化的记录，若均无变化则跳过本次保存。
 * 3. **批量持久化**：将处理后的块、集合视图、讨论和批注统一写入 ObjectBox 数据库。
 */
internal class EditorRepositoryDocLocalSaver(
    private val docInfo: DocInfoDTO,
    private val startTime: Long,
) : Function<Box<BlockDTO>, Unit> {
    /**
     * Ref targets missing from this payload are thoroughly deleted locally; if none are found, the
     * save is skipped unless some discussion, comment, collection view or block is new or has a
     * changed updatedAt.
     */
    override fun apply(box: Box<BlockDTO>) {
        val thoroughDeleteRefBlocks = run {
            val ids = arrayListOf<String>()
            for ((_, block) in docInfo.blocks) {
                if (block.type == BlockType.Ref) {
                    // A Ref block without data, ref or uuid falls back to an empty string and is
                    // ignored by the emptiness check below.
                    val refUuid = block.data?.ref?.uuid ?: ""
                    if (!TextUtils.isEmpty(refUuid)) {
                        //当块不在返回的blocks里面
                        if (!docInfo.blocks.containsKey(refUuid)) {
                            ids.add(refUuid)
                        }
                    }
                }
            }
            //找出ids里本地存在的块
            if (ids.isEmpty()) {
                emptyList()
            } else {
                // Only rows not already DELETED_THOROUGH are loaded, so rerunning the same payload
                // does not count the same deletions again.
                box.query()
                    .`in`(BlockDTO_.uuid, ids.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .notEqual(BlockDTO_.status, BlockStatus.DELETED_THOROUGH.value)
                    .build()
                    .find()
            }
        }
        thoroughDeleteRefBlocks.forEach { it.status = BlockStatus.DELETED_THOROUGH }//这些多余的块本地标记为彻彻底底删除
        // From here each check runs only while flag is still false, so the first changed category
        // stops the remaining lookups.
        var flag = thoroughDeleteRefBlocks.isNotEmpty()
        if (!flag) {
            //判断讨论是否有更新
            docInfo.discussions?.let {
                if (it.isNotEmpty()) {
                    val discussions = it.toMutableMap()
                    val boxDiscussion = box.store.boxFor(DiscussionDTO::class.java)
                    // A key with no local row survives the removal loop, so a brand-new discussion
                    // alone makes flag true.
                    val dbItems = boxDiscussion.getSafe(discussions.keys.map { it.toObjectBoxId() })
                    for (d in dbItems) {
                        // Equality of updatedAt is the only test; an older server timestamp still
                        // counts as a change.
                        if (d.updatedAt == discussions[d.uuid]?.updatedAt) {
                            discussions.remove(d.uuid)
                        }
                    }
                    flag = discussions.isNotEmpty()
                }
            }
        }
        if (!flag) {
            docInfo.comments?.let {
                if (it.isNotEmpty()) {
                    val comments = it.toMutableMap()
                    val boxComment = box.store.boxFor(CommentDTO::class.java)
                    val dbItems = boxComment.getSafe(comments.keys.map { it.toObjectBoxId() })
                    for (d in dbItems) {
                        if (d.updatedAt == comments[d.uuid]?.updatedAt) {
                            comments.remove(d.uuid)
                        }
                    }
                    flag = comments.isNotEmpty()
                }
            }
        }
        if (!flag) {
            docInfo.collectionViews?.let {
                if (it.isNotEmpty()) {
                    val collectionViews = it.toMutableMap()
                    val boxCollectionView = box.store.boxFor(CollectionViewDTO::class.java)
                    val dbItems = boxCollectionView.getSafe(collectionViews.keys.map { it.toObjectBoxId() })
                    for (d in dbItems) {
                        if (d.updatedAt == collectionViews[d.uuid]?.updatedAt) {
                            collectionViews.remove(d.uuid)
                        }
                    }
                    flag = collectionViews.isNotEmpty()
                }
            }
        }
        if (!flag) {
            // Image blocks are merged in with putAll, so an image block with the same uuid as a
            // block replaces it in this comparison.
            val blocks = docInfo.blocks.toMutableMap()
                .apply {
                    putAll(docInfo.imageBlocks ?: mapOf())
                }
            //判断内容块是否有更新
            if (blocks.isNotEmpty()) {
                val dbItems = box.getSafe(blocks.keys.map { it.toObjectBoxId() })
                for (d in dbItems) {
                    if (d.updatedAt == blocks[d.uuid]?.updatedAt) {
                        blocks.remove(d.uuid)
                    }
                }
            }
            flag = blocks.isNotEmpty()
        }
        // Nothing new or changed means nothing is written, not even the discussions or comments.
        if (!flag) return
        val inputBlocks = arrayListOf<BlockDTO>()
            .apply {
                // The re-marked Ref targets go first, so a block with the same uuid from the
                // payload appears later in the merge input.
                addAll(thoroughDeleteRefBlocks)
                addAll(docInfo.blocks.values)
                addAll(docInfo.imageBlocks?.values ?: emptyList())
            }
        // All four writes share one transaction, so a failure in any merge or put leaves none of
        // them stored.
        box.store.runInTx {
            val mergedBlocks = BlockDbApiMergeBlock(startTime).invoke(inputBlocks, box)
            box.put(mergedBlocks)

            docInfo.collectionViews?.let {
                val boxA = box.store.boxFor(CollectionViewDTO::class.java)
                // Collection views pass through the startTime-aware merge like blocks do, while
                // discussions and comments are stored exactly as received.
                val mergedB = CollectionViewDbMergeBlock(startTime).invoke(it.values.toList(), boxA)
                boxA.put(mergedB)
            }

            docInfo.discussions?.let { map ->
                box.store.boxFor(DiscussionDTO::class.java).put(map.values)
            }
            docInfo.comments?.let { map ->
                box.store.boxFor(CommentDTO::class.java).put(map.values)
            }
        }
    }

}
