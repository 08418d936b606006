/*
 * Error handler for an Rx chain tied to one doc uuid. On a ResponseException with code 3005 or
 * 3207, it marks the local block DELETED_THOROUGH, creating a Folder placeholder when none exists,
 * and writes it back after BlockDbMergeBlock. Any other error is re-emitted unchanged, and blocks
 * flagged isLocalNewCreate are left as they are.
 */
package com.next.space.cflow.editor.common

import android.project.com.editor_provider.db.BlockDbMergeBlock
import android.project.com.editor_provider.model.checkData
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit

/**
 * 处理指定 page 不存在，标记为不存在.
 *
 */
class BlockHandleDeletedThoroughStateFunction(
    val doc: String,
) : Function<Throwable, ObservableSource<Unit>> {

    override fun apply(it: Throwable): ObservableSource<Unit> {
        return if (it is ResponseException && (it.code == 3005
                    || it.code == 3207)
        ) {
            //文档不存在
            BlockRepository.getBox()
                .map { box ->

                    var block = box.getSafe(doc.toObjectBoxId())

                    //本地新创建的 block 不处理
                    if (block?.isLocalNewCreate == true) {
                        // Emits Unit without writing, so the chain still completes normally.
                        return@map
                    }

                    if (block == null) {
                        block = BlockDTO().apply {
                            type = BlockType.Folder
                            uuid = doc
                            checkData()
                            status = BlockStatus.DELETED_THOROUGH
                        }
                    }
                    // Needed for a block loaded from the box; the placeholder already carries this
                    // status.
                    block.status = BlockStatus.DELETED_THOROUGH

                    box.put(
                        BlockDbMergeBlock().invoke(listOf(block), box)
                    )
                }
        } else {
            Observable.error(it)
        }
    }
}
