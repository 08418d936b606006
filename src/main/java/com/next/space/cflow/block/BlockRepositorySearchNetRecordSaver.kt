package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockDbMergeBlock
import android.project.com.editor_provider.db.CollectionViewDbMergeBlock

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.editor.bean.SearchRecordResultDTO

import io.objectbox.Box
import io.reactivex.rxjava3.functions.BiFunction

import java.util.concurrent.atomic.AtomicReference

class BlockRepositorySearchNetRecordSaver(
    private val isSaveDTO: Boolean,
    private val startTime: AtomicReference<Long?>
) : BiFunction<SearchRecordResultDTO, Box<BlockDTO>, SearchRecordResultDTO> {
    /**
     * Persists the records only when saving is requested and a recordMap came back; the result is
     * returned unchanged either way.
     */
    override fun apply(result: SearchRecordResultDTO, box: Box<BlockDTO>): SearchRecordResultDTO {
        if (result.recordMap != null && isSaveDTO) {
            // Blocks and collection views are written in one transaction, so both saves apply
            // together or neither does.
            box.store.runInTx {

                //存储block记录
                if (result.recordMap?.blocks != null) {
                    // The merge receives the request start time and the box, so it can weigh the
                    // new records against the stored copies before writing.
                    box.put(
                        BlockDbMergeBlock(
                            startTime = startTime.get()
                        )(
                            result.recordMap?.blocks!!.values.toList(), box
                        )
                    )
                }

                //存储collectionView记录
                if (result.recordMap?.collectionViews != null) {
                    // Collection views share the store of the block box but live in their own box.
                    val collectionViewBox =
                        box.store.boxFor(CollectionViewDTO::class.java)
                    collectionViewBox.put(
                        CollectionViewDbMergeBlock(
                            startTime = startTime.get()
                        )(
                            result.recordMap?.collectionViews!!.values.toList(),
                            collectionViewBox
                        )
                    )
                }
            }
        }
        return result
    }
}
