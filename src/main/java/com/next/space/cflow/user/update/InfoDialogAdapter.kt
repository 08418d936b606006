/*
 * Fills a RecyclerView with one row per string, showing the text next to its 1-based position.
 */
package com.next.space.cflow.user.update

import android.view.LayoutInflater
import android.view.ViewGroup

import com.next.space.cflow.user.databinding.AdapterInfoDialogBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class InfoDialogAdapter : XXFRecyclerAdapter<AdapterInfoDialogBinding, String>() {
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterInfoDialogBinding {
        // A null inflater throws here because of !!.
        return AdapterInfoDialogBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterInfoDialogBinding, String>?,
        item: String?,
        index: Int
    ) {
        // A null holder or binding skips the row without binding anything.
        val itemId = holder ?: return
        val binding = itemId.binding ?: return
        binding.title.text = item
        // Index 0 shows "1.".
        binding.number.text = "${index + 1}."
    }
}
