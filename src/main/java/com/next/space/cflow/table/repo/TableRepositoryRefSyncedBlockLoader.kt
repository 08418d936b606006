package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.utils.toObservable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the note block for uuid and, before emitting it, waits for the referenced table to sync
 * when the block is a reference table.
 */
internal class TableRepositoryRefSyncedBlockLoader(private val uuid: String) :
    Function<Unit, ObservableSource<out BlockDTO>> {
    override fun apply(it: Unit): ObservableSource<out BlockDTO> {
        return BlockRepository.getNoteInfo(uuid).flatMap { block ->
            val observable = if (block.type.isRefTable()) {
                /**
                 * 如果是引用的表格块，则需要同步被引用表格
                 */
                TableRepository.syncRemoteTable(block.data?.ref?.uuid ?: "")
            } else {
                Observable.empty<Any>()
            }
            // Items from the sync are dropped; the block is emitted only after the sync completes,
            // and a sync error ends the stream without the block.
            observable.ignoreElements().andThen(block.toObservable())
        }
    }

}
