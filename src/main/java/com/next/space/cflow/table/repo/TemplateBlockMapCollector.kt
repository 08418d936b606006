/*
 * Collects blocks into a map keyed by uuid; a repeated uuid replaces the earlier block but keeps
 * its first position.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiConsumer

internal object TemplateBlockMapCollector : BiConsumer<LinkedHashMap<String, BlockDTO?>, BlockDTO> {
    override fun accept(t1: LinkedHashMap<String, BlockDTO?>, t2: BlockDTO) {
        t1[t2.uuid ?: ""] = t2
    }
}
