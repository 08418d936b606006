/*
 * Base for the comment list's view holders: each subclass inflates its own binding, fills it in
 * bindData, and reads its current CommentVo back from the shared CommentsAdapter.
 */
package com.next.space.cflow.comment.holder

import androidx.viewbinding.ViewBinding
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentVo
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

abstract class BaseHolder<V : ViewBinding>(val adapter: CommentsAdapter, viewBinding: V) :
    XXFViewHolder<ViewBinding, CommentVo>(adapter, viewBinding, true) {

    val mBinding: V by lazy { binding as V }
    abstract fun bindData(item: CommentVo)
    fun getItemData(): CommentVo? {
        return adapter.getItem(bindingAdapterPosition) as CommentVo?
    }

}
