/*
 * Lists workspace root blocks in a menu, with each row showing a workspace icon and a name. The
 * private and space root groups are labelled with the group's display name followed by the
 * current-space string. Every other block shows its own display title. Rows are matched by uuid
 * for diffing.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.getDisplayName
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.editor.databinding.AdapterItemSpaceMenuBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class WorkSpaceListAdapter : XXFRecyclerListAdapter<AdapterItemSpaceMenuBinding, BlockDTO>(
    object : DiffUtil.ItemCallback<BlockDTO>() {
        /**
         * Uuid identity lets `DiffUtil` treat a renamed workspace as the same row.
         */
        override fun areItemsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean = oldItem.uuid == newItem.uuid

        override fun areContentsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean = oldItem == newItem
    }
) {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterItemSpaceMenuBinding {
        return AdapterItemSpaceMenuBinding.inflate(inflater, parent, false)

    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemSpaceMenuBinding?, BlockDTO?>?,
        item: BlockDTO?,
        index: Int
    ) {
        holder ?: return
        item ?: return
        val mBinding = holder.binding ?: return

        mBinding.workspaceIcon.setWorkspace(item)
        // A null `rootSubNodeGroup` fails both checks and falls to the plain title. For PRIVATE or
        // SPACE, the label reads as "<group name> - <current space>".
        if (item.rootSubNodeGroup == RootSubNodeGroup.PRIVATE || item.rootSubNodeGroup == RootSubNodeGroup.SPACE){
            mBinding.spaceNameTv.text = "${item.rootSubNodeGroup?.getDisplayName()} - ${getApplicationContext().getString(R.string.current_space)}"
        }else{
            // Any other group shows the block's own title with no suffix.
            mBinding.spaceNameTv.text = item.getDisplayTitle()
        }
    }
}
