/*
 * Writes a search response's blocks and collection views into ObjectBox inside one transaction, so
 * either both are written or neither is. Each group is passed with its box to a merge step that is
 * given the recorded start time, and the merged list is put. A group whose map is null is skipped.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockDbMergeBlock
import android.project.com.editor_provider.db.CollectionViewDbMergeBlock
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

internal class SearchRunInTxFunction(
    private val result: SearchRecordResultDTO,
    private val startTime: AtomicReference<Long?>
) : Function<Box<BlockDTO>, Unit> {
    override fun apply(it: Box<BlockDTO>) {
        it.store.runInTx {
            if (result.recordMap?.blocks != null) {
                it.put(BlockDbMergeBlock(startTime.get())(result.recordMap?.blocks!!.values.toList(), it))
            }
            if (result.recordMap?.collectionViews != null) {
                val cv = it.store.boxFor(CollectionViewDTO::class.java)
                cv.put(CollectionViewDbMergeBlock(startTime.get())(result.recordMap?.collectionViews!!.values.toList(), cv))

            }

        }
    }
}
