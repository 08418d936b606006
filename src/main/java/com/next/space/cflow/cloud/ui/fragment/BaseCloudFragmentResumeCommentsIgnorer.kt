package com.next.space.cflow.cloud.ui.fragment

import com.next.space.cflow.comment.entity.CommentVo

import io.reactivex.rxjava3.functions.Consumer

/**
 * The consumer does nothing, so the subscription only runs the comment refresh.
 */
internal object BaseCloudFragmentResumeCommentsIgnorer : Consumer<@JvmSuppressWildcards List<CommentVo>> {
    override fun accept(it: @JvmSuppressWildcards List<CommentVo>) {
    }
}
