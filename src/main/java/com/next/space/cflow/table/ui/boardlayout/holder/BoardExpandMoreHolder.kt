/*
 * Renders the expand-more cell of a board column, which shows a grey more icon with the expand
 * text. On click, it calls expandLoadLimit on the table with the column's group value and its
 * parent group's value.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.view.ViewGroup
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutBoardAssistColumnHeaderBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BoardColumn
import com.next.space.cflow.table.bean.BoardColumnItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext

class BoardExpandMoreHolder(
    val parent: ViewGroup,
    val binding: LayoutBoardAssistColumnHeaderBinding = LayoutBoardAssistColumnHeaderBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) : BaseCollectionViewHolder<Pair<BoardColumn, BoardColumnItem>>(binding.root) {


    /**
     * The appearance never depends on the item, so it is set once at creation instead of on each
     * bind.
     */
    init {
        binding.apply {
            iconAdd.imageTintList =
                binding.root.resources.getColorStateList(R.color.text_color_5)
            iconAdd.setImageResource(R.drawable.ic_more)

            tvTag.setTextColor(binding.root.resources.getColor(R.color.text_color_5))
            tvTag.setText(R.string.expand_more)
        }

    }

    override fun onBind(
        collectionViewContext: ICollectionViewContext,
        item: Pair<BoardColumn, BoardColumnItem>
    ) {
        val tableVo = collectionViewContext.tableVo
        val data = item.component2()
        // If there is no table, or the item is any other kind, no click handler is attached.
        if (tableVo != null && data is BoardColumnItem.ExpandRecord) {
            binding.root.clicksThrottle().subscribe {
                // The parent value is null when the item has no parent group or that group has no
                // value.
                tableVo.expandLoadLimit(data.group.group.value,
                    data.parentGroup?.group?.value)
            }
        }
    }
}
