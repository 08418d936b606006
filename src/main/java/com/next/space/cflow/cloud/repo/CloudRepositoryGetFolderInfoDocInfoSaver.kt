/*
 * Writes the blocks, discussions and comments of a fetched DocInfoDTO into the local ObjectBox
 * store, then passes the same DocInfoDTO downstream. The blocks are merged through
 * BlockDbMergeBlock using the shared startTime, which is read when apply runs rather than when the
 * saver is built.
 */
package com.next.space.cflow.cloud.repo

import android.project.com.editor_provider.db.BlockDbMergeBlock

import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.DocInfoDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

internal class CloudRepositoryGetFolderInfoDocInfoSaver(
    private val startTime: AtomicReference<Long?>,
) : Function<DocInfoDTO, ObservableSource<out DocInfoDTO>> {
    override fun apply(docInfo: DocInfoDTO): ObservableSource<out DocInfoDTO> {
        // The writes run once for each box that getBox emits, and each box produces one emission
        // of docInfo.
        return BlockRepository.getBox().map { box ->
            box.put(BlockDbMergeBlock(startTime.get())(docInfo.blocks.values.toList(), box))
            box.store.runInTx {
                // Null discussion or comment maps are skipped, and only their values are stored.
                docInfo.discussions?.let { it ->
                    box.store.boxFor(DiscussionDTO::class.java).put(it.values)
                }
                docInfo.comments?.let { it ->
                    box.store.boxFor(CommentDTO::class.java).put(it.values)
                }
            }
            // Emitting the input unchanged lets later steps use the same info that was saved.
            docInfo
        }
    }
}
