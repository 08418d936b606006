/*
 * Combines a block and a table property list into one Pair, usable as the combiner of an RxJava
 * zip.
 */
package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.bean.TableProperty
import io.reactivex.rxjava3.functions.BiFunction

object BlockWithPropertiesZipper :
    BiFunction<BlockDTO, List<TableProperty>, Pair<BlockDTO, List<TableProperty>>> {
    override fun apply(
        block: BlockDTO,
        properties: List<TableProperty>
    ): Pair<BlockDTO, List<TableProperty>> {
        // Both values are stored as given, without checks.
        return Pair(block, properties)
    }
}
