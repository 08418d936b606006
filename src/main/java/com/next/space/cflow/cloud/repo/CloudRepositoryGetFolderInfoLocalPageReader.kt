package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.findById
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Reads the page from the local database; a page that is not stored fails the lookup.
 */
internal class CloudRepositoryGetFolderInfoLocalPageReader(
    private val doc: String,
) : Function<Box<BlockDTO>, BlockDTO> {
    override fun apply(box: Box<BlockDTO>): BlockDTO =
        box.findById(doc) ?: throw NoSuchElementException("page $doc is not stored locally")
}
