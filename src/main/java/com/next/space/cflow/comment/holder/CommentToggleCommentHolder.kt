/*
 * Binds the row that opens or closes a comment list: the arrow points up when commentIsOpen is
 * true, down otherwise, and the title shows commentCount.
 */
package com.next.space.cflow.comment.holder

import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.databinding.AdapterCommentsToggleCommentBinding
import com.next.space.cflow.resources.R

class CommentToggleCommentHolder(baseAdapter: CommentsAdapter, parent: ViewGroup) :
    BaseHolder<AdapterCommentsToggleCommentBinding>(
        baseAdapter,
        AdapterCommentsToggleCommentBinding.inflate(parent.layoutInflater, parent, false)
    ) {


    override fun bindData(item: CommentVo) {
        val binding = mBinding
        val commentIsOpen = item.commentIsOpen
        // A null commentIsOpen counts as closed.
        if (commentIsOpen == true) {
            binding.icon.setImageResource(R.drawable.ic_up_16)
        } else {
            binding.icon.setImageResource(R.drawable.ic_down_16)
        }
        binding.title.text = binding.root.context.getString(R.string.page_comment_count, item.commentCount.toString())
        // The whole row sends its clicks to this holder's click handling.
        binding.root.setOnClickListener(this)
    }
}
