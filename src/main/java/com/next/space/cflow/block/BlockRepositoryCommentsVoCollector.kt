package com.next.space.cflow.block

import com.next.space.cflow.comment.entity.CommentVo
import io.reactivex.rxjava3.functions.BiConsumer

/** Appends each emitted comment list to the collected one. */
internal object BlockRepositoryCommentsVoCollector :
    BiConsumer<MutableList<CommentVo>, List<CommentVo>> {
    override fun accept(c: MutableList<CommentVo>, t: List<CommentVo>) {
        // Mutates the collector in place; order follows emission order.
        c.addAll(t)
    }
}
