/*
 * Waits for the row of one block to attach, then gives it focus. Each attached view is mapped to
 * its block by binding position minus the adapter's header count. When the block uuid equals
 * focusId, the listener unregisters itself and posts requestFocusByViewHolder. If that same row
 * detaches first, the listener also unregisters, so later attaches are ignored.
 */
package com.next.space.cflow.editor.ui.adapter

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.editor.utils.BlockFocusUtils

/**
 * Description:这个监听器主要用于处理不能直接更改的界面更新，等到对应的item监听attach后处理
 */
class BaseBlockAdapterFocusOnAttachListener(
    private val recyclerView: RecyclerView,
    private val adapter: BaseBlockAdapter,
    private val focusId: String?,
    private val focusInfo: BlockFocusUtils.FocusInfo,
    private val dispAtTips: Boolean
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        val viewHolder = recyclerView.findContainingViewHolder(view)
        viewHolder?.apply {
            // getOrNull turns header rows and out-of-range positions into null, and a null uuid
            // matches only a null focusId.
            val block = adapter.data.getOrNull(bindingAdapterPosition - adapter.headerCount)
            if (TextUtils.equals(block?.block?.uuid, focusId)) {
                // Removed before posting so the focus request runs once.
                recyclerView.removeOnChildAttachStateChangeListener(this@BaseBlockAdapterFocusOnAttachListener)
                // Posting defers the focus request until after the current attach and layout work.
                recyclerView.post {
                    adapter.requestFocusByViewHolder(this, focusInfo, dispAtTips)
                }
            }

        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val viewHolder = adapter.recyclerView!!.findContainingViewHolder(view)
        // Any Throwable is swallowed, including one from the non-null assertion on
        // adapter.recyclerView.
        try {
            viewHolder?.apply {
                val block = adapter.data.getOrNull(bindingAdapterPosition - adapter.headerCount)
                if (TextUtils.equals(block?.block?.uuid, focusId)) {
                    adapter.recyclerView!!.removeOnChildAttachStateChangeListener(this@BaseBlockAdapterFocusOnAttachListener)
                }
            }
        } catch (_: Throwable) {

        }
    }
}
