/*
 * Rx predicate that passes only the comment, discussion and comment-draft classes.
 */
package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.comment.CommentsDraft

import io.reactivex.rxjava3.functions.Predicate

//过滤出评论相关
object CommentChangeFilter : Predicate<Class<*>> {
    override fun test(it: Class<*>): Boolean {
        // Exact Class equality is used, so subclasses of these three types do not pass.
        return it == CommentDTO::class.java || it == DiscussionDTO::class.java || it == CommentsDraft::class.java
    }
}
