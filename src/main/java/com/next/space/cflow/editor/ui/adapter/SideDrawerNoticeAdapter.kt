/*
 * Lists side drawer notices, each an ItemMenu wrapping an Int. A diff callback decides which rows
 * are the same and which have changed. Binding writes the notice title and registers the close
 * button with the holder's child click binding.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.cflow.editor.databinding.LayoutNoticeItemBinding
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SideDrawerNoticeAdapter : XXFRecyclerListAdapter<LayoutNoticeItemBinding, ItemMenu<Int>>(
        object : DiffUtil.ItemCallback<ItemMenu<Int>>() {
            override fun areItemsTheSame(oldItem: ItemMenu<Int>, newItem: ItemMenu<Int>): Boolean {
                // Two rows are the same notice when their wrapped Int values match.
                return oldItem.item == newItem.item
            }

            override fun areContentsTheSame(
                oldItem: ItemMenu<Int>,
                newItem: ItemMenu<Int>
            ): Boolean {
                // Content equality compares the hash codes of the whole menu items.
                return oldItem.hashCode() == newItem.hashCode()
            }
        }
) {
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): LayoutNoticeItemBinding {
        // The inflater is asserted non-null, and the row is not attached to the parent here.
        return LayoutNoticeItemBinding.inflate(inflater!!, viewGroup, false)
    }

    public override fun onBindHolder(
        holder: XXFViewHolder<LayoutNoticeItemBinding, ItemMenu<Int>>?,
        bean: ItemMenu<Int>?,
        position: Int
    ) {
        holder?.apply {
            binding?.apply {
                // A null bean leaves the title null, but the close button is still registered.
                noticeTv.text = bean?.getItemTitle()
                holder.bindChildClick(closeNoticeBtn)
            }
        }
    }
}
