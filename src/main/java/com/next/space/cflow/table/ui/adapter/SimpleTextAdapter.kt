/*
 * A generic adapter for pairs of a value and a label that displays only the label. The T value
 * travels with each item for callers but is never read here.
 */
package com.next.space.cflow.table.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.editor.databinding.AdapterSimpleTextItemBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SimpleTextAdapter<T>() :
    XXFRecyclerAdapter<AdapterSimpleTextItemBinding, kotlin.Pair<T, String>>() {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): AdapterSimpleTextItemBinding {
        return AdapterSimpleTextItemBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterSimpleTextItemBinding, kotlin.Pair<T, String>>?,
        item: kotlin.Pair<T, String>?,
        index: Int
    ) {
        val binding = holder?.getBinding() as AdapterSimpleTextItemBinding
        // A null item binds as empty text, which also clears any label left in a recycled row.
        binding.content.setText(item?.second ?: "")

    }
}
