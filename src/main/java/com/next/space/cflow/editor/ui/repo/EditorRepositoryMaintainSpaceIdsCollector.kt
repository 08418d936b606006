package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.UserSpService
import io.reactivex.rxjava3.functions.Function

/**
 * Merges template space ids with the given block ids, deduplicated by the set.
 */
internal object EditorRepositoryMaintainSpaceIdsCollector : Function<List<BlockDTO>, Array<String>> {
    override fun apply(blocks: List<BlockDTO>): Array<String> {
        val maintainSet: MutableSet<String> = UserSpService.templateSpaceSet.toMutableSet()
        // Blocks with null uuid contribute a single empty string entry.
        maintainSet.addAll(blocks.map { it.uuid ?: "" })
        return maintainSet.toTypedArray()
    }
}
