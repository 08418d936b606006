/*
 * Turns the collected uuid-to-block map into a list in insertion order, leaving out null values.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object TemplateBlockValuesList : Function<LinkedHashMap<String, BlockDTO?>, List<BlockDTO>> {
    override fun apply(it: LinkedHashMap<String, BlockDTO?>): List<BlockDTO> {
        return it.values.filterNotNull()
    }

}
