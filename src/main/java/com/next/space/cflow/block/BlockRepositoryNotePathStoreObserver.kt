package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.observable
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 通过观察 BlockDTO 数据库变化，触发笔记路径的重新加载。
 */
object BlockRepositoryNotePathStoreObserver :
    Function<Box<BlockDTO>, ObservableSource<out Class<BlockDTO>>> {

    override fun apply(it: Box<BlockDTO>): ObservableSource<out Class<BlockDTO>> {
        // Only BlockDTO changes trigger a reload here. Writes to other entity types in the store
        // are not observed.
        return it.store.observable(BlockDTO::class.java)
    }
}
