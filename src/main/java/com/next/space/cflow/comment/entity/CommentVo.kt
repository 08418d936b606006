package com.next.space.cflow.comment.entity

import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.UserDTO

/**
 * One row of a comment list. A row built without a type is a comment.
 * Being a data class, two rows with the same fields are equal, which the list diff relies on.
 */
data class CommentVo(
    var type: CommentType = CommentType.COMMENT,
    /** the block the discussion hangs on */
    var hostBlockId: String? = null,
    var discussionId: String? = null,
    /** set on the first comment of a discussion only */
    var discussionDTO: DiscussionDTO? = null,
    var commentDTO: CommentDTO? = null,
    /** author of the comment, or the login user on a draft row */
    var userDTO: UserDTO? = null,
    /** unsent text of a draft row */
    var commentDraft: List<SegmentDTO>? = null,
    /** comments folded into a TOGGLE row */
    var toggleCommentVo: MutableList<CommentVo>? = null,
    /** whether the block's comments are shown, on a COMMENT_TOGGLE row */
    var commentIsOpen: Boolean? = null,
    /** number of comments, on a COMMENT_TOGGLE row */
    var commentCount: Int = 0,
)
