/*
 * Binds page-style rows that show a style name, an optional left image, a selection mark and a pro
 * tag. The pro tag shows only for pro styles when isProSpace is false. Selection starts at index
 * 1, not 0, so the second row is marked before any choice is made. Like the font list, a change to
 * the selection redraws every row only when it is set on the main thread.
 */
package com.next.space.cflow.editor.font.adapter

import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.arch.font.entity.StyleEntity
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterItemPageStyleBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PageStyleAdapter : XXFRecyclerAdapter<AdapterItemPageStyleBinding, StyleEntity>() {

    var isProSpace = false

    /**
     * Compared with the bind index, so the default of 1 marks the second row; equal values are
     * ignored and trigger no refresh.
     */
    var currentSelect = 1
        set(value) {
            if (value != field) {
                field = value
                // 仅在主线程时刷新列表
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    notifyDataSetChanged()
                }
            }
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemPageStyleBinding {
        return AdapterItemPageStyleBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemPageStyleBinding, StyleEntity>?,
        item: StyleEntity?,
        index: Int
    ) {
        if (item == null) return
        holder?.binding?.apply {
            sampleText.setText(item.styleName)
            // Rows without a left drawable have their image cleared.
            item.leftDrawable?.let {
                leftDrawable.setImageResource(it)
            } ?: leftDrawable.setImageDrawable(null)
            // For example, with currentSelect at 1, only the row at position 1 is marked and all
            // others are cleared, which also resets recycled holders.
            selectStatus.isSelected = (currentSelect == index)
            // isProSpace is only read here, so changing it needs the rows to be bound again before
            // tags update.
            if (item.isPro && !isProSpace) proTag.makeVisible() else proTag.makeGone()
        }
    }

}
