package com.next.space.cflow.block

import com.next.space.block.model.CommentDTO
import kotlin.comparisons.compareValues

/** Orders comments by their position in [commentIds]. */
class BlockRepositoryCommentOrderComparator(private val commentIds: List<String?>) :
    Comparator<CommentDTO> {
    /**
     * indexOf costs O(n) per comparison; an id absent from commentIds gives -1 and sorts before
     * all listed ones.
     */
    override fun compare(o1: CommentDTO, o2: CommentDTO): Int =
        compareValues(commentIds.indexOf(o1.uuid), commentIds.indexOf(o2.uuid))
}
