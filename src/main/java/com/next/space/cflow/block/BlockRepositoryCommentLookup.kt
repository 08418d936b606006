package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.CommentDTO
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/** Looks up a [CommentDTO] by its id in the store of the supplied box; fails if it is missing. */
internal class BlockRepositoryCommentLookup(private val commentId: String) :
    Function<Box<BlockDTO>, CommentDTO> {
    override fun apply(it: Box<BlockDTO>): CommentDTO {
        // Comments are keyed by the murmur hash of their id, so the lookup must use the same
        // hashing as the writer; a miss fails the stream with a localized message.
        return it.store.boxFor(CommentDTO::class.java).getSafe(commentId.toMurmurHash())
            ?: throw RuntimeException(applicationContext.getString(R.string.blockrepository_kt_str_13))
    }
}
