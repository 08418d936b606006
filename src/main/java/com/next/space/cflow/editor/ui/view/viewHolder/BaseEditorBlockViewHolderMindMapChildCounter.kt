package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindChidrenForMindMapFunction
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * 检查block 的大小
 */
internal class BaseEditorBlockViewHolderMindMapChildCounter(private val currentId:String) : Function<Box<BlockDTO>,Int> {
    /**
     * Returns only the count of children found for the mind map under currentId; zero means the
     * block has no such children.
     */
    override fun apply(box: Box<BlockDTO>): Int {
      return BlockFindChidrenForMindMapFunction(currentId).apply(box).size
    }

}
