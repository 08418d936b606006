/*
 * Binds a row that shows how many toggled comments an item holds, formatted into a string
 * resource.
 */
package com.next.space.cflow.comment.holder

import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.databinding.AdapterCommentsToggleBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class CommentToggleHolder(baseAdapter: CommentsAdapter, parent: ViewGroup) :
    BaseHolder<AdapterCommentsToggleBinding>(
        baseAdapter,
        AdapterCommentsToggleBinding.inflate(parent.layoutInflater, parent, false)
    ) {


    override fun bindData(item: CommentVo) {
        // Counts toggleCommentVo; a null list shows 0, so the row still renders without data.
        mBinding.toggleCount.text = getApplicationContext().getString(R.string.look_center_target_comments, (item.toggleCommentVo?.size ?: 0).toString())
    }
}
