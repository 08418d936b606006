/*
 * flatMap step that picks the parent to use when moving a block. If the parent is a ColumnItem
 * whose first sub node is centerId, it stores the column item's uuid in selectBlockId and switches
 * to that item's own parent, loaded from BlockRepository. Otherwise the parent passes through
 * unchanged.
 */
package com.next.space.cflow.editor.ui.adapter

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

/**
 * Description:父节点是ColumnItem且centerId是其第一个子节点时，改为取上一层父节点
 */
internal class BaseBlockAdapterMoveBlockColumnParentResolver(val centerId: String,val selectBlockId:AtomicReference<String?>) :
    Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(parentBlock: BlockDTO): ObservableSource<out BlockDTO> {
        return if (parentBlock.type == BlockType.ColumnItem) {
            // The index is -1 when centerId is absent and null when subNodes is null, so neither
            // case matches 0.
            val currentIndex=parentBlock.subNodes?.indexOf(centerId)
            if(currentIndex==0){
                // A null uuid is stored as an empty string.
                selectBlockId.set(parentBlock.uuid?:"")
                BlockRepository.getNoteInDb(parentBlock.parentId?:"")
            }else{
                Observable.just(parentBlock)
            }
        } else {
            Observable.just(parentBlock)
        }
    }
}
