/*
 * Shows block items in a recycler list with three row layouts: a header title, an AI assist row,
 * and a default row with a name and icon. getItemViewType maps each item's block type to a view
 * type, onCreateBinding inflates the matching binding, and onBindHolder casts the binding back by
 * the item's type, so all three must keep the same mapping.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockItem
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.databinding.AdapterAiBlockItemBinding
import com.next.space.cflow.editor.databinding.AdapterBlockCreateTitleBinding
import com.next.space.cflow.editor.databinding.AdapterBlockItemBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class BlockItemAdapter:XXFRecyclerAdapter<ViewBinding,BlockItem>() {
    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding?, BlockItem?>?,
        item: BlockItem?,
        index: Int
    ) {
        // Null holders or items are skipped, so the row keeps whatever it showed before.
        if (holder == null || item == null) return

        if (item.type == BlockType.HeaderTitle) {
            // This cast holds only while the other two methods give header items the title
            // binding; any mismatch throws ClassCastException.
            val binding = holder.binding as AdapterBlockCreateTitleBinding
            // The header layout's root view takes the text itself, and header rows show no icon.
            binding.root.setText(item.name)
        }
        else if(item.type == BlockType.AIAssist){
            val binding = holder.binding as AdapterAiBlockItemBinding
            binding.blockName.setText(item.name)
            binding.blockIcon.setBackgroundResource(item.resId)
        }
        else {
            val binding = holder.binding as AdapterBlockItemBinding
            binding.blockName.setText(item.name)
            binding.blockIcon.setBackgroundResource(item.resId)
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        if(viewType== BlockType.HeaderTitle.value.toInt()){
            return AdapterBlockCreateTitleBinding.inflate(inflater!!, viewGroup, false)
        }
        else if(viewType== BlockType.AIAssist.value.toInt()){
            return AdapterAiBlockItemBinding.inflate(inflater!!, viewGroup, false)
        }
        else {
            // Any other view type, including the base adapter's default, gets the plain item
            // layout.
            return AdapterBlockItemBinding.inflate(inflater!!, viewGroup, false)
        }

    }

    // Header titles and AI assist items use the block type value as their own view type
    override fun getItemViewType(position: Int): Int {
        return when {
            getItem(position)?.type == BlockType.HeaderTitle -> BlockType.HeaderTitle.value.toInt()
            getItem(position)?.type == BlockType.AIAssist -> BlockType.AIAssist.value.toInt()
            else ->{
                super.getItemViewType(position)
            }
        }
    }
}
