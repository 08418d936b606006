/*
 * Lists block items for quick insertion as three kinds of row: section headers, dividers, and
 * insertable blocks whose name highlights the current keyword. getItemViewType turns each item's
 * type into a view type, onCreateBinding inflates the binding for that view type, and onBindHolder
 * casts the binding back by item type. These three must stay in step, or the casts fail.
 */
package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockItem
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.editor.databinding.AdapterBlockCreateDividerBinding
import com.next.space.cflow.editor.databinding.AdapterBlockCreateTitleBinding
import com.next.space.cflow.editor.databinding.AdapterQuickInsertBlockBinding
import com.next.space.cflow.editor.utils.getHighlightSpan
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class InsertBlockAdapter : XXFRecyclerListAdapter<ViewBinding, BlockItem>(object :
    DiffUtil.ItemCallback<BlockItem>() {
    /**
     * Rows are identified by name, so two items with the same name count as the same row.
     */
    override fun areItemsTheSame(oldItem: BlockItem, newItem: BlockItem): Boolean {
        return oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: BlockItem, newItem: BlockItem): Boolean {
        // Always false, so every matched row is rebound on each diff. This lets a changed keyword
        // re-highlight names even when the item data has not changed.
        return false
    }

}) {

    // Read only while binding, so a new value shows on rows bound after it is set.
    var keyword: String = ""
    private val keywordColor by colorInSkin(R.color.red_text_color)

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, BlockItem>?,
        item: BlockItem?,
        index: Int
    ) {
        if (holder == null || item == null) return
        // Divider rows have nothing to bind.
        if (item.type == BlockType.Divider) {
            return
        }
        // The title cast works only because getItemViewType gave header items the HeaderTitle view
        // type.
        if (item.type == BlockType.HeaderTitle) {
            (holder.binding as AdapterBlockCreateTitleBinding).root.text = item.name
        } else {
            (holder.binding as AdapterQuickInsertBlockBinding).apply {
                blockName.text = item.name.getHighlightSpan(keywordColor, keyword)
                blockIcon.setBackgroundResource(item.resId)
            }
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        return when (viewType) {
            BlockType.HeaderTitle.value.toInt() -> AdapterBlockCreateTitleBinding.inflate(
                inflater,
                viewGroup,
                false
            )

            BlockType.Divider.value.toInt() -> AdapterBlockCreateDividerBinding.inflate(
                inflater,
                viewGroup,
                false
            )
            else -> AdapterQuickInsertBlockBinding.inflate(
                inflater,
                viewGroup,
                false
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Every other type falls back to the base view type, which must differ from the
        // HeaderTitle and Divider values. Otherwise onCreateBinding would inflate the wrong layout
        // for block rows.
        return when (item?.type) {
            BlockType.HeaderTitle -> BlockType.HeaderTitle.value.toInt()
            BlockType.Divider -> BlockType.Divider.value.toInt()
            else -> super.getItemViewType(position)
        }
    }
}
