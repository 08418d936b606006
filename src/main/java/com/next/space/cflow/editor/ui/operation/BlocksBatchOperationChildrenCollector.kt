package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class BlocksBatchOperationChildrenCollector(
    private val list: List<BlockDTO>
) : Function<Box<BlockDTO>, List<BlockDTO>> {
    /**
     * Gathers the children of every block in the list into one flat list.
     */
    override fun apply(box: Box<BlockDTO>): List<BlockDTO> {
        val childrenList = ArrayList<BlockDTO>()

        list.forEach {
            // A block with a null uuid is looked up with an empty string.
            childrenList.addAll(BlockFindChidrenForEditorDbFunction(it.uuid ?: "").apply(box))
        }

        return childrenList
    }
}
