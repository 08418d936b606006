package com.next.space.cflow.block

import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.UserQuery
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Fills in a missing author on comments that have a creator id but no user attached.
 */
internal object BlockRepositoryCommentAuthorFiller :
    Function<List<CommentVo>, ObservableSource<List<CommentVo>>> {
    @Throws(Throwable::class)
    override fun apply(it: List<CommentVo>): ObservableSource<List<CommentVo>> {

        // One query per such comment; the same creator may be queried more than once.
        val ids = it.mapNotNull { item ->
            if (item.commentDTO?.createdBy.isNullOrEmpty().not() && item.userDTO == null) {
                UserQuery(item.commentDTO?.createdBy!!)
            } else {
                null
            }
        }

        // Returns the list unchanged when no user is needed, so no request is made.
        if (ids.isEmpty()) {
            return Observable.just(it)
        }

        return UserProvider.getInstance().recordsQuery(ids)
            .map { user ->

                it.forEach { commentVo ->
                    if (commentVo.commentDTO?.createdBy.isNullOrEmpty().not() && commentVo.userDTO == null) {
                        // The same comment objects are mutated in place; creators missing from the
                        // result stay null.
                        commentVo.userDTO =
                            user.users?.get(commentVo.commentDTO?.createdBy)
                    }
                }

                it
            }
    }
}
