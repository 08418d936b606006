/*
 * Shows workspace choices, each an ItemMenu wrapping a pair of a root sub node group and a
 * workspace block. Binding writes the item title into the name view and passes the block to
 * setWorkspace for the icon. The group in the pair is not read here.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.editor.databinding.AdapterItemSpaceMenuBinding
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SpaceMenuAdapter :
    XXFRecyclerAdapter<
            AdapterItemSpaceMenuBinding,
            ItemMenu<Pair<RootSubNodeGroup, BlockDTO>>
            >() {
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemSpaceMenuBinding {
        return AdapterItemSpaceMenuBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemSpaceMenuBinding, ItemMenu<Pair<RootSubNodeGroup, BlockDTO>>>?,
        bean: ItemMenu<Pair<RootSubNodeGroup, BlockDTO>>?,
        position: Int
    ) {
        // A null holder or bean leaves the row unbound, while binding itself is asserted non-null.
        holder?.let {
            bean?.let { bean ->
                it.binding!!.apply {
                    spaceNameTv.setText(bean.getItemTitle())
                    // The second element of the pair is the block that drives the icon.
                    workspaceIcon.setWorkspace(bean.item.second)
                }
            }
        }
    }
}
