/*
 * Renders a collapsible "hidden groups" row in a collection view: binding sets an up or down arrow
 * and a label with the hidden count, and a click flips the show state on the current block.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.block.setCollectionViewHideGroupShowState
import com.next.space.cflow.editor.databinding.LayoutCollectionViewGroupFooterCreateBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.resources.R

class CollectionViewGroupHideGroupTitleExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent) {

    /**
     * Inflated with attachToParent true, so the layout is added into rootViewGroup.
     */
    val binding =
        LayoutCollectionViewGroupFooterCreateBinding.inflate(
            parent.layoutInflater,
            rootViewGroup,
            true
        )

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Expects a Pair of show flag and hidden count; anything else, including null, ends
        // binding right after the base bind.
        val (show, hideCount) = item.blockExtData as? Pair<Boolean, Int> ?: return
        binding.apply {
            if (show) {
                iconAdd.setImageResource(R.drawable.ic_arrow_up_20px)
            } else {
                iconAdd.setImageResource(R.drawable.ic_arrow_down_20px)
            }
            tvTag.text = context.getString(R.string.hide_groups) + " " + hideCount
            // The click writes the opposite of the show value captured at bind time, so a row
            // bound with true sets false.
            root.clicksThrottle().subscribe {
                collectionViewTableVo!!.currentBlock.setCollectionViewHideGroupShowState(!show)
            }
        }
    }
}
