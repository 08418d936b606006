package com.next.space.cflow.comment.entity

/**
 * Kind of a row in a comment list; CommentsAdapter uses the ordinal as the view type.
 */
enum class CommentType {
    /** one comment of a discussion */
    COMMENT,

    /** the input row under a discussion the user may comment on */
    DRAFT,

    /** the line under a discussion without a draft row */
    DIVIDER,

    /** folded comments of a long resolved discussion, kept in toggleCommentVo */
    TOGGLE,

    /** the open/close switch over a block's comments, with their count */
    COMMENT_TOGGLE,
}
