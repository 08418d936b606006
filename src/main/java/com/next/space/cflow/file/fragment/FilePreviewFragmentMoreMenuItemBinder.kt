package com.next.space.cflow.file.fragment

import android.view.View

import com.next.space.cflow.editor.databinding.AdapterMenuItemBinding
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class FilePreviewFragmentMoreMenuItemBinder internal constructor() :
    ActionSheetDialogFragment.OnBindItemListener<String> {

    /**
     * Hides the selection control on every menu item, so this sheet shows plain actions only.
     */
    override fun onBindItem(
        dialog: ActionSheetDialogFragment<String>,
        holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<String>>,
        item: ItemMenu<String>,
        index: Int,
    ) {
        var binding = holder.binding!!
        binding.select.visibility = View.GONE
        binding = holder.binding!!
        // Clearing the listener stops a recycled holder from running a listener that was set for
        // an earlier item.
        binding.select.setOnCheckedChangeListener(null)
    }
}
