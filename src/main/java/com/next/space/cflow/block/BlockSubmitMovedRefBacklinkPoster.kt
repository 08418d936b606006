package com.next.space.cflow.block

import android.project.com.editor_provider.model.BacklinkUpdateEvent

import com.next.space.block.model.BlockType
import com.next.space.block.request.OperationDTO
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * After a submit, when the block is a reference, a backlink update is posted for the block it
 * points to.
 */
internal class BlockSubmitMovedRefBacklinkPoster(private val uuid: String) :
    Consumer<List<OperationDTO>> {
    override fun accept(operationDTOS: List<OperationDTO>) {
        // The database is read on io. Results other than references are ignored.
        BlockRepository.getNoteInDb(uuid)
            .subscribeOn(Schedulers.io())
            .subscribe { blockDTO ->
                if (blockDTO.type == BlockType.Ref) {
                    blockDTO.data?.ref?.uuid?.let { RxBus.postEvent(BacklinkUpdateEvent(it)) }
                }
            }
    }
}
