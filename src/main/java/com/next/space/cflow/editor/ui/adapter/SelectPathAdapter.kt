/*
 * Binds a list of blocks as selectable path rows, each showing the block's icon and display title.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.EditorAdapterSelectPathBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SelectPathAdapter :
    XXFRecyclerAdapter<EditorAdapterSelectPathBinding, BlockDTO>() {

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): EditorAdapterSelectPathBinding {
        return EditorAdapterSelectPathBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<EditorAdapterSelectPathBinding, BlockDTO>?,
        item: BlockDTO?,
        index: Int
    ) {
        // A null holder, binding or item leaves the recycled row showing whatever it was last
        // bound to.
        if (holder == null || holder.binding == null || item == null) return
        holder.binding!!.blockIcon.setIcon(item)

        holder.binding!!.tvPageName.text = item.getDisplayTitle()
    }

}
