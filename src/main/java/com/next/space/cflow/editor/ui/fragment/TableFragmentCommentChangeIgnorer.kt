package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.comment.entity.CommentVo

import io.reactivex.rxjava3.functions.Consumer

/**
 * 评论列表观察者，不做处理
 */
object TableFragmentCommentChangeIgnorer : Consumer<List<CommentVo>> {
    /**
     * Empty on purpose; the stream is subscribed to but its results are ignored.
     */
    override fun accept(it: List<CommentVo>) {

    }
}
