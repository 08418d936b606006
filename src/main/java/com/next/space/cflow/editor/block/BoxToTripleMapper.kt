/*
 * Mapping step that bundles the incoming block box with the table block taken from the held
 * TableVO and the held page block into one triple.
 */
package com.next.space.cflow.editor.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class BoxToTripleMapper(
    private val vo: TableVO,
    private val pageBlock: BlockDTO
) : Function<Box<BlockDTO>, Triple<Box<BlockDTO>, BlockDTO, BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): Triple<Box<BlockDTO>, BlockDTO, BlockDTO> {
        // The table block is read from vo each time apply runs, not at construction.
        return Triple(box, vo.tableBlock, pageBlock)
    }
}
