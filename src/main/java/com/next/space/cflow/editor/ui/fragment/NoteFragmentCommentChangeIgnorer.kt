package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.comment.entity.CommentVo
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumes the comment list without acting on it.
 */
object NoteFragmentCommentChangeIgnorer : Consumer<List<CommentVo>> {
    override fun accept(comments: List<CommentVo>) {
        // ignore
    }
}
