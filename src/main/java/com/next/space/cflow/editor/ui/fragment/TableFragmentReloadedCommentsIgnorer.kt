package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.comment.entity.CommentVo
import io.reactivex.rxjava3.functions.Consumer

/**
 * Final subscriber that only ends the chain after the comments reload.
 */
object TableFragmentReloadedCommentsIgnorer : Consumer<List<CommentVo>> {
    override fun accept(t: List<CommentVo>) {
        // The reloaded comments are not used here.
    }
}
