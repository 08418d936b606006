/*
 * Renders a comment entry in the page change list: the comment text, the commenter name and an
 * optional quote of the discussed context. Taps on the quote are forwarded to the row root, so
 * tapping the quote acts like tapping the row.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemCommentBinding
import com.zenrorel.view.recyclerview.adapter.BaseAdapter

class DynamicCommentViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter as BaseAdapter<ViewBinding, DynamicVO.ChangeItemVO>,
    AdapterDynamicItemCommentBinding.inflate(parent.layoutInflater, parent, false)
) {

    private val mBinding: AdapterDynamicItemCommentBinding by lazy { binding as AdapterDynamicItemCommentBinding }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.commentText.text = item.changedText

        // The quote is shown only for a non-null, non-empty context; otherwise it is hidden, so a
        // reused holder drops a stale quote.
        if (item.discussionDTO?.context.isNullOrEmpty().not()) {
            mBinding.quoteText.makeVisible()
            mBinding.quoteText.setSpanText(null,item.discussionDTO?.context,null)
        } else {
            mBinding.quoteText.makeGone()
        }

        // Registered on each bind, even when the quote is hidden.
        mBinding.quoteText.setOnClickListener(this)

        mBinding.userName.text = item.commentUserName
    }

    override fun onClick(v: View?) {
        when (v) {
            mBinding.quoteText -> {
                mBinding.root.callOnClick()
            }
            else -> super.onClick(v)
        }
    }

}
