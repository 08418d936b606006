/*
 * Fills each share-menu row with the title and icon of its ShareEnum entry.
 */
package com.next.space.cflow.editor.permission

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.editor.databinding.ItemDialogShareMenuItemBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SharePageAdapter : XXFRecyclerAdapter<ItemDialogShareMenuItemBinding, ShareEnum>() {
    /**
     * The row is inflated with attachToRoot false, because RecyclerView attaches the row to its
     * parent itself.
     */
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemDialogShareMenuItemBinding = ItemDialogShareMenuItemBinding.inflate(inflater, viewGroup, false)

    override fun onBindHolder(
        holder: XXFViewHolder<ItemDialogShareMenuItemBinding, ShareEnum>?,
        item: ShareEnum?,
        index: Int
    ) {
        // A null item or holder leaves the row unbound.
        item ?: return
        holder ?: return
        holder.binding?.run {
            title.text = item.title
            icon.setImageResource(item.icon)
        }

    }
}
