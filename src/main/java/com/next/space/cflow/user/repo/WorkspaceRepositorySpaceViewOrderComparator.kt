package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO

import kotlin.comparisons.compareValues

/**
 * Orders space blocks by where their view appears in the sorted list.
 */
class WorkspaceRepositorySpaceViewOrderComparator(private val sorted: List<SpaceViewDTO>) :
    Comparator<BlockDTO> {
    override fun compare(first: BlockDTO, second: BlockDTO): Int {
        val firstIndex = sorted.indexOfFirst { it.spaceId == first.uuid }
        val secondIndex = sorted.indexOfFirst { it.spaceId == second.uuid }
        // A block with no matching view gets index -1 and so sorts before every matched block.
        return compareValues(firstIndex, secondIndex)
    }

}
