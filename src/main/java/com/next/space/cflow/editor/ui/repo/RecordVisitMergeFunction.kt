/*
 * Writes a result's blocks and collection views into the ObjectBox store in a single transaction.
 * Each list goes through a merge helper built with the stored start time, and the helper's output
 * is put into the matching box.
 */
package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.db.BlockDbMergeBlock
import android.project.com.editor_provider.db.CollectionViewDbMergeBlock
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

internal class RecordVisitMergeFunction(
    private val result: BaseResultDto<SearchRecordResultDTO>,
    private val startTime: AtomicReference<Long?>
) : Function<Box<BlockDTO>, Unit> {
    override fun apply(box: Box<BlockDTO>): Unit {
        // With runInTx, both puts commit together, and an exception aborts the whole transaction.
        box.store.runInTx {
            // The !! depends on RecordVisitFlatFunction having already excluded a null recordMap.
            // If blocks or collectionViews is null, that section is simply skipped.
            this.result.data?.recordMap!!.blocks?.let { map ->
                val block = map.values.toList()
                block.let { box.put(BlockDbMergeBlock(startTime.get())(it, box)) }
            }

            this.result.data?.recordMap!!.collectionViews?.let { map ->
                val box1 = box.store.boxFor(CollectionViewDTO::class.java)
                map.values.toList().let {
                    box1.put(CollectionViewDbMergeBlock(startTime.get())(it, box1))
                }
            }
        }
    }
}
