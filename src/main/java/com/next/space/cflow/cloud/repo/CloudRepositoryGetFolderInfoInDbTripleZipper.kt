/*
 * Combines three zipped results into one triple of block, children and siblings, keeping the order
 * in which they arrive.
 */
package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function3

import kotlin.Triple

internal object CloudRepositoryGetFolderInfoInDbTripleZipper :
    Function3<BlockDTO, List<BlockDTO>, List<BlockDTO>, Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> {
    override fun apply(
        block: BlockDTO,
        children: List<BlockDTO>,
        siblings: List<BlockDTO>,
    ): Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>> {
        // The order of the arguments is kept, so callers read first, second and third as block,
        // children and siblings.
        return Triple(block, children, siblings)
    }
}
