package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Consumer

/**
 * 重新同步成功后，将块和视图重置到正常状态
 */
class BlockRepositoryResyncedStateResetter(
    val resyncBlocks: List<BlockDTO>,
    val box: Box<BlockDTO>,
    val views: Map<String, CollectionViewDTO>
) : Consumer<Boolean> {

    override fun accept(ret: Boolean) {
        // A false result writes nothing, so blocks and views keep their failed and new-create
        // flags.
        if (ret) {
            resyncBlocks.forEach {
                it._localCommitFailed = false
                if (it.isLocalNewCreate == true) {
                    it.isLocalNewCreate = false
                }
            }
            // Blocks are written back, with their flags cleared, before any view is touched.
            box.put(resyncBlocks)
            //恢复正确状态
            if (views.isNotEmpty()) {
                // Views are stored in their own box from the same store, and this local shadows
                // the block box.
                val box = box.store.boxFor(CollectionViewDTO::class.java)
                views.values.forEach {
                    it._localCommitFailed = false
                    if (it._localNewCreate == true) {
                        it._localNewCreate = false
                    }
                }
                box.put(views.values)
            }
        }
    }
}
