/*
 * Holder for a divider row in the comment list; it inflates the divider layout and shows no item
 * data.
 */
package com.next.space.cflow.comment.holder

import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.databinding.AdapterCommentsDividerBinding

class CommentDividerHolder(baseAdapter: CommentsAdapter, parent: ViewGroup) :
    BaseHolder<AdapterCommentsDividerBinding>(
        baseAdapter,
        AdapterCommentsDividerBinding.inflate(parent.layoutInflater, parent, false)
    ) {



    /**
     * No field of the item is used, so binding leaves the inflated view unchanged.
     */
    override fun bindData(item: CommentVo) {

    }
}
