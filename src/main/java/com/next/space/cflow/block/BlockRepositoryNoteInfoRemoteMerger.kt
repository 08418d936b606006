package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockDbMergeBlock
import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class BlockRepositoryNoteInfoRemoteMerger(private val box: Box<BlockDTO>?,private val startTime: AtomicReference<Long?>,
) :
    Consumer<BlockDTO> {
    override fun accept(it: BlockDTO) {
        // Merges the incoming block with stored state using the subscribe time; box must be
        // non-null here, or this throws.
        box!!.put(BlockDbMergeBlock(startTime.get()).invoke(listOf(it), box))
    }
}
