/*
 * Runs BlockFindChidrenForEditorDbFunction's search with a per-block filter. An anonymous subclass
 * passes the root and each block accepted by filter to the base find. For a rejected block it
 * returns true without handing the block to the base search. limit feeds only the default stop,
 * which halts once the list holds limit blocks.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

class BlockFindChildrenForEditorWithFilter(
    val uuid: String,
    limit: Long = Long.MAX_VALUE,
    val queryToggleClosedChild: Boolean = false,
    val queryEmbedTypeChild: Boolean = false,
    val stop: (BlockDTO, List<BlockDTO>) -> Boolean = { _, list -> list.size >= limit },
    val filter: (BlockDTO) -> Boolean = { true }
) : Function<Box<BlockDTO>, List<BlockDTO>> {

    override fun apply(t: Box<BlockDTO>): List<BlockDTO> {
        return object : BlockFindChidrenForEditorDbFunction(uuid,
            queryToggleClosedChild = queryToggleClosedChild,
            queryEmbedTypeChild = queryEmbedTypeChild,
            stop = stop) {
            override fun find(box: Box<BlockDTO>, current: BlockDTO, flatTotalList: ArrayList<BlockDTO>): Boolean {

                // The root is exempt from the filter so the search can always start.
                if (current.uuid == uuid || this@BlockFindChildrenForEditorWithFilter.filter.invoke(current)) {
                    return super.find(box, current, flatTotalList)
                } else {
                    return true
                }

            }
        }.apply(t)

    }

}
