package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function
import kotlin.Triple

/** Finds the sibling placed just before self, or null if there is none. */
internal object BlockRepositoryBlockPredecessorFinder :
    Function<Triple<BlockDTO, BlockDTO, java.util.ArrayList<BlockDTO>>, Triple<BlockDTO, BlockDTO, BlockDTO?>> {
    override fun apply(it: Triple<BlockDTO, BlockDTO, java.util.ArrayList<BlockDTO>>): Triple<BlockDTO, BlockDTO, BlockDTO?> {
        var currentIndex = 0
        var predecessor: BlockDTO? = null
        // Self at index 0, or absent from the list, gives a null predecessor; e.g. children [a,
        // self, c] give a.
        for (block in it.third) {
            if (block.uuid == it.first.uuid) {
                predecessor = if (currentIndex > 0) it.third[currentIndex - 1] else null
                break
            } else {
                currentIndex++
            }
        }
        return Triple(it.first, it.second, predecessor)
    }
}
