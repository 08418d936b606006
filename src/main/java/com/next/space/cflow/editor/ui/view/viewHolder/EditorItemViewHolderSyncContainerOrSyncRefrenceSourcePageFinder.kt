package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindNavsDbFunction
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class EditorItemViewHolderSyncContainerOrSyncRefrenceSourcePageFinder(val holder: EditorItemViewHolderSyncContainerOrSyncRefrence):Function<Box<BlockDTO>, BlockDTO>{
        override fun apply(it: Box<BlockDTO>): BlockDTO {
           // Takes the last block returned by the navigation lookup for this item's uuid; last()
           // throws if that lookup returns an empty list.
           return BlockFindNavsDbFunction(holder.itemData?.block?.uuid?:"").apply(it).last()
        }
    }
