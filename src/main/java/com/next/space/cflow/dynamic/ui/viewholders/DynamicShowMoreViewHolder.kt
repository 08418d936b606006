/*
 * Binds the footer of the change list, which has a show-more control and a reply control. The
 * show-more label counts the rows beyond the first five. Each control is shown or hidden from the
 * adapter's state, and the holder itself handles both clicks.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemShowMoreBinding

class DynamicShowMoreViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemShowMoreBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    private val mBinding: AdapterDynamicItemShowMoreBinding by lazy { binding as AdapterDynamicItemShowMoreBinding }

    fun bindView() {
        // For example, a dataSize of 12 gives a count of 7. The label is set even when the control
        // ends up hidden.
        mBinding.showMore.text = "显示更多（" + (adapter.dataSize - 5) + "条）"

        // Hiding at five rows or fewer keeps a zero or negative count off screen.
        if (adapter.isShowMore || adapter.dataSize <= 5) {
            mBinding.showMore.makeGone()
        } else {
            mBinding.showMore.makeVisible()
        }

        if (adapter.discussionDTO == null) {
            mBinding.reply.makeGone()
        } else {
            mBinding.reply.makeVisible()
        }


        // The holder is passed as the listener, so clicks go to its own onClick handling.
        mBinding.showMore.setOnClickListener(this)
        mBinding.reply.setOnClickListener(this)
    }
}
