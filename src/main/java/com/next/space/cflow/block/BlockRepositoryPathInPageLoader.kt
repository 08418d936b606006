package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Adapter for the in-page path lookup; includePage is passed unchanged to getPathInPage.
 */
class BlockRepositoryPathInPageLoader(private val uuid: String, private val includePage: Boolean) :
    Function<Box<BlockDTO>, List<BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): List<BlockDTO> {
        return BlockRepository.getPathInPage(box, uuid, includePage)
    }
}
