/*
 * Shows AI instruction entries as rows that display only each entry's name. One binding is
 * inflated per row and filled whenever the base adapter binds a position.
 */
package com.next.space.cflow.editor.ai.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.next.space.cflow.editor.bean.AiInstructionEntry
import com.next.space.cflow.editor.databinding.ItemAiSecondChooseBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SecondChooseAdapter : XXFRecyclerAdapter<ItemAiSecondChooseBinding, AiInstructionEntry>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int,
    ): ItemAiSecondChooseBinding {
        // Passing false for attachToRoot lets the RecyclerView attach the row view itself.
        return ItemAiSecondChooseBinding.inflate(
            inflater,
            viewGroup,
            false
        )
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemAiSecondChooseBinding, AiInstructionEntry>,
        item: AiInstructionEntry?,
        index: Int,
    ) {
        // A null item is skipped without touching the row.
        if (item == null) return
        holder.binding?.apply {
            tagText.text = item.name
        }
    }

    companion object
}
