/*
 * Binds rows for pages that hold a synced block, each showing the block's icon, title and a small
 * nested list of text tags. onBindHolder builds the tags from the item's source and current page
 * ids and hands them to TagAdapter. For reference block types it swaps in the referenced block
 * before drawing the icon and title. Rows are keyed by block uuid, and tags by their text.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.editor.bean.RefrenceSyncBlockPageItemVO
import com.next.space.cflow.editor.databinding.AdapterRefrencePageItemBinding
import com.next.space.cflow.editor.databinding.AdapterRefrenceTagItemBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.recyclerview.itemdecorations.DividerDecoration

class RefrenceSyncBlockPageAdapter : XXFRecyclerListAdapter<AdapterRefrencePageItemBinding, RefrenceSyncBlockPageItemVO>(
    object : DiffUtil.ItemCallback<RefrenceSyncBlockPageItemVO>() {
        override fun areItemsTheSame(
            oldItem: RefrenceSyncBlockPageItemVO,
            newItem: RefrenceSyncBlockPageItemVO,
        ): Boolean {
            // Only the block uuid identifies a row; changes elsewhere in the item are caught by
            // areContentsTheSame.
            return oldItem.itemData.block.uuid == newItem.itemData.block.uuid
        }
        override fun areContentsTheSame(
            oldItem: RefrenceSyncBlockPageItemVO,
            newItem: RefrenceSyncBlockPageItemVO,
        ): Boolean {
            return oldItem == newItem
        }

    }
){
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int,
    ): AdapterRefrencePageItemBinding {
        // Both the inflater and the parent must be non-null here, or the call throws.
        return AdapterRefrencePageItemBinding.inflate(inflater!!, viewGroup!!, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterRefrencePageItemBinding, RefrenceSyncBlockPageItemVO>?,
        item: RefrenceSyncBlockPageItemVO?,
        index: Int,
    ) {
        val binding = holder!!.binding!!
        // The nested adapter and divider decoration are installed once per view; a recycled view
        // already has them, and adding the decoration again would stack extra spacing.
        if(binding.recyclerView.adapter==null){
            binding.recyclerView.addItemDecoration(DividerDecoration(binding.recyclerView.context, 0, 4.dp))
            binding.recyclerView.adapter = TagAdapter()
        }
        val tags = mutableListOf<String>()
        //  来源页
        if (item!!.sourcePageId == item.itemData.block.uuid && item.checkSourcePage){
            tags.add(applicationContext.getString(R.string.refrencesyncblockpageadapter_kt_str_0))
        }
        // 当前
        if (item.currentPageId == item.itemData.block.uuid ){
                tags.add(applicationContext.getString(R.string.refrencesyncblockpageadapter_kt_str_1))
        }

        (binding.recyclerView.adapter as TagAdapter).bindData(true,tags)
        // UI setting
        var block =
            item.itemData.block
        // Ref and reference collection types show the block they point to; if getRefBlock returns
        // null, the ref block itself is drawn. Apart from that swap, the two branches differ only
        // in the displayRefTag flag.
        var titleBuilder: SpannableStringBuilder? = when (block.type) {
            BlockType.Ref, BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> {
                block.getRefBlock()?.let {
                    block = it

                }
                binding.blockIcon.setIcon(block, false)
                binding.blockIcon.displayRefTag(true)
                SpannableStringBuilder(block.getDisplayTitle(false))
            }else->{

                binding.blockIcon.setIcon(block, false)
                binding.blockIcon.displayRefTag(false)
                SpannableStringBuilder(block.getDisplayTitle(false))

            }
        }
        // titleBuilder is never null here, since both branches build one.
        binding.tvPageName.text = titleBuilder
    }

    inner class TagAdapter : XXFRecyclerListAdapter<AdapterRefrenceTagItemBinding, String>(
        object : DiffUtil.ItemCallback<String>() {
            /**
             * Tags compare by text, so two equal strings count as the same item.
             */
            override fun areItemsTheSame(
                oldItem: String,
                newItem: String,
            ): Boolean {
                return oldItem == newItem
            }
            override fun areContentsTheSame(
                oldItem: String,
                newItem: String,
            ): Boolean {
                return oldItem == newItem
            }

        }
    ) {
        override fun onCreateBinding(
            inflater: LayoutInflater?,
            viewGroup: ViewGroup?,
            viewType: Int,
        ): AdapterRefrenceTagItemBinding {
            return AdapterRefrenceTagItemBinding.inflate(inflater!!, viewGroup!!, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<AdapterRefrenceTagItemBinding, String>?,
            item: String?,
            index: Int,
        ) {
            // A null tag clears the label.
            holder!!.binding!!.tagTv.text = item
        }
    }
}
