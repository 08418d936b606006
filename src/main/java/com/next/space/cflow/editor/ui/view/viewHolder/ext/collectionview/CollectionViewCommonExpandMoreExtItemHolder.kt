/*
 * Row showing a fixed expand-more label and icon in text_color_5; a tap asks the bound table to
 * raise its load limit for the item's group.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup
import androidx.core.view.updatePadding
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.block.group
import com.next.space.cflow.editor.databinding.LayoutTableItemTextBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

/**
 * 通用加载更多ViewHolder。
 */
class CollectionViewCommonExpandMoreExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent) {

    /**
     * Inflated into rootViewGroup and styled once at construction, so binding only has to wire up
     * the click.
     */
    private val _binding =
        LayoutTableItemTextBinding.inflate(parent.layoutInflater, rootViewGroup, true).apply {
            tableItemText.updatePadding(top = 9.dp, bottom = 9.dp)
            tableItemText.setDrawable(R.drawable.ic_more)
            tableItemText.compoundDrawableTintList =
                root.resources.getColorStateList(R.color.text_color_5)
            tableItemText.text = applicationContext.getString(R.string.expand_more)
            tableItemText.setTextColor(
                SkinCompatResources.getColor(
                    parent.context,
                    R.color.text_color_5
                )
            )
        }

    val binding: LayoutTableItemTextBinding
        get() = _binding

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Without a table from the base bind, no click handler is attached for this bind.
        val tableVO = collectionViewTableVo ?: return
        // Clicks are throttled, and the handler captures this bind's item and table.
        _binding.root.clicksThrottle().subscribe {
            val group = item.group
            // Passes the group's value, or null when the item has no group or the group holds no
            // value.
            tableVO.expandLoadLimit(group?.group?.value)
        }
    }

}
