/*
 * Footer row after a collection view's groups that shows a create-group icon and label and opens
 * the group edit dialog on a throttled tap.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutCollectionViewGroupFooterCreateBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.zenrorel.application.applicationContext

class CollectionViewGroupFooterCreateExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent) {

    private val _binding =
        LayoutCollectionViewGroupFooterCreateBinding.inflate(parent.layoutInflater, rootViewGroup, true)

    val binding: LayoutCollectionViewGroupFooterCreateBinding
        get() = _binding

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Icon and text are set again on every bind even though they do not depend on the item.
        _binding.iconAdd.setImageResource(com.next.space.cflow.resources.R.drawable.ic_fill_table_new)
        _binding.tvTag.text = applicationContext.getString(com.next.space.cflow.resources.R.string.create_group)
        _binding.root.clicksThrottle().subscribe {
            // Reads the table and the fragment manager at tap time; the !! assertions throw if the
            // holder has no table or the parent view has no lifecycle owner with a fragment
            // manager.
            CollectionViewHelper.showGroupEditDialog(
                collectionViewTableVo!!, null, true, parent.associateLifecycleOwner?.fragmentManager!!
            )
        }
    }

}
